/* Stand-in for the xUtils 2 library (com.lidroid.xutils): RequestParams, the body fields of a
 * request, text or file, kept in the order they are added. Written from the app's calls; not the
 * library's code. */
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RequestParams {

    /** One body field; value is a String or a File. */
    public static class Part {
        public final String name;
        public final Object value;

        Part(String name, Object value) {
            this.name = name;
            this.value = value;
        }
    }

    private final List<Part> parts = new ArrayList<Part>();
    private boolean hasFile;

    public void addBodyParameter(String name, String value) {
        parts.add(new Part(name, value));
    }

    public void addBodyParameter(String name, File file) {
        parts.add(new Part(name, file));
        hasFile = true;
    }

    public List<Part> getParts() {
        return Collections.unmodifiableList(parts);
    }

    /** True when a File was added, so the body has to be sent as multipart/form-data. */
    public boolean hasFile() {
        return hasFile;
    }
}
