// Stand-in for the UMeng share service (com.umeng.socialize), written for this app. The
// platform share chooser reports no result, so the listener has no calls; the app passes null.
package com.umeng.socialize;

public interface UMShareListener {
}
