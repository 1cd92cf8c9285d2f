// Stand-in for the GDT ad service (com.qq.e), written for this app: why no ad was given.
package com.qq.e.comm.util;

public class AdError {

    /** The code the stand-in answers every request with: there is no ad to give. */
    public static final int NO_AD = 1;

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
