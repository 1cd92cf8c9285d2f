// Stand-in for the GDT ad service (com.qq.e), written for this app: the view an ad would be
// drawn in. The stand-in never gives an ad, so render() has nothing to draw.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {

    public NativeExpressADView(Context context) {
        super(context);
    }

    public void render() {
    }
}
