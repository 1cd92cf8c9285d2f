// Stand-in for the UMeng share service (com.umeng.socialize), written for this app: a share
// thumbnail from an app resource. The platform's plain-text share carries no image, so nothing
// is kept.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, int resId) {
    }
}
