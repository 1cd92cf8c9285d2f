// Stand-in for the GDT ad service (com.qq.e), written for this app: the calls an interstitial
// ad makes to the app.
package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

public interface UnifiedInterstitialADListener {
    void onADReceive();

    void onNoAD(AdError adError);

    void onADClosed();
}
