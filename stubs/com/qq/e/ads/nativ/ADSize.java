// Stand-in for the GDT ad service (com.qq.e), written for this app: the size asked of a native
// express ad. The stand-in draws no ad, so the size is not kept.
package com.qq.e.ads.nativ;

public class ADSize {

    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    public ADSize(int width, int height) {
    }
}
