// Stand-in for the GDT ad service (com.qq.e), written for this app: why no ad was given.
package com.qq.e.comm.util;

public class AdError {

    /** The code the stand-in answers every request with: there is no ad to give. */
    public static final int NO_AD = 1;

    public AdError(int errorCode, String errorMsg) {
    }
}
