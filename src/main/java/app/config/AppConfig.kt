package app.config

/**
 * App settings; build values come from BuildConfig. The server address is read from the system
 * property `app.base.url`, so a run can point the app at a server on this machine.
 */
object AppConfig {

    /** Ad slot keys handed to ActivityHelper. */
    const val config = "config"
    const val fojingKey = "fojing"

    fun baseUrl(): String = System.getProperty("app.base.url", "http://api.appvendor.example:9090/")

    fun isDebug(): Boolean = BuildConfig.debug

    fun channel(): String = BuildConfig.flavor

    fun getNativeAdPosId(): String = "native_express"

    fun getChapingAdId(): String = "interstitial"
}
