// Stand-in for the GDT ad service (com.qq.e), written for this app: why no ad was given. The app
// reads nothing of it; every request answers that there is no ad.
package com.qq.e.comm.util;

public class AdError {
}
