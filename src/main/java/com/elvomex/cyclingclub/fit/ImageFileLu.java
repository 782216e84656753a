/*
 * Holds a package-private static getFile that returns null on every call.
 */
package com.elvomex.cyclingclub.fit;

import java.io.File;

public class ImageFileLu {

	static final File getFile() {
		return null;
	}

}
