package app.prefs

import android.app.Activity
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
import com.qq.e.comm.util.AdError
import com.talretra.client.XApplication

/**
 * The ad helper: interstitials for a slot key go through the ad service, and request picks the
 * action that fits the ad channel the server gave.
 */
object ActivityHelper {

    private var interstitial: UnifiedInterstitialAD? = null

    fun setup(activity: Activity, key: String) = showChapingAd(activity, key)

    fun handleOpen(activity: Activity, key: String) = showChapingAd(activity, key)

    /** Runs the first action for ad channel 1, the second for 2, and the third otherwise. */
    fun request(first: () -> Unit, second: () -> Unit, third: () -> Unit) {
        when (XApplication.getAdChannel()) {
            1 -> first()
            2 -> second()
            else -> third()
        }
    }

    fun showChapingAd(activity: Activity, id: String) {
        release()
        interstitial = UnifiedInterstitialAD(activity, id, object : UnifiedInterstitialADListener {
            override fun onADReceive() {
                interstitial?.show()
            }

            override fun onNoAD(error: AdError) {
            }

            override fun onADClosed() {
            }
        }).apply { loadAD() }
    }

    fun release() {
        interstitial?.destroy()
        interstitial = null
    }
}
