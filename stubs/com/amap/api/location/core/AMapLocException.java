/* Stand-in for the AMap SDK (com.amap.api.*), which cannot run here: written from the app's calls;
 * not the library's code. The error of a location fix. The stand-in hands on only the fixes the
 * platform delivers, so its fixes carry error code 0 (no error). */
package com.amap.api.location.core;

public class AMapLocException extends Exception {

    private final int errorCode;

    /** No error: code 0. */
    public AMapLocException() {
        super("success");
        this.errorCode = 0;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
