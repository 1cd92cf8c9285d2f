// Stand-in for the GDT ad service (com.qq.e), written for this app: an interstitial ad request
// that always answers "no ad" on the main thread; there is never anything to show.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable noAd;

    public UnifiedInterstitialAD(Activity activity, String posId,
            final UnifiedInterstitialADListener listener) {
        noAd = () -> listener.onNoAD(new AdError());
    }

    /** Answers onNoAD once, later on the main looper, unless destroyed first. */
    public void loadAD() {
        handler.post(noAd);
    }

    /** No ad is ever received, so there is nothing to show. */
    public void show() {
    }

    /** Drops an answer not yet delivered. */
    public void destroy() {
        handler.removeCallbacks(noAd);
    }
}
