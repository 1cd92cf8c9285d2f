/*
 * Shows a web page in a Tencent X5 WebView, with a title bar that follows the page title and
 * current URL and a progress bar that hides once loading reaches 100. The page URL and initial
 * title arrive as the "url" and "title" intent extras, set by start. initView configures the
 * WebView and loads the page. For full-screen content, the chrome client swaps the WebView for the
 * supplied view inside mFrameLayout and requests landscape, and back presses leave that mode
 * before going back in history.
 */
package com.talretra.client.ui.activity

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import app.config.AppConfig
import app.main.common.ui.base.BaseActivity
import app.prefs.ActivityHelper
import com.jeremyliao.liveeventbus.LiveEventBus
import com.talretra.client.R
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

class WebViewActivity : BaseActivity() {

    /**
     * Read from the "url" extra in initData and passed unchanged to loadUrl in initView, so it can
     * be null if the launcher supplied none.
     */
    private var url: String? = null
    private var title: String? = null

    /**
     * The clients are kept as fields so onBackPressed can check customView and call
     * onHideCustomView on the same instance the WebView uses.
     */
    private var webViewClient = CustomWebViewClient()
    private var webChromeClient = CustomWebChromeClient()

    /**
     * 展示插屏广告
     */
    private fun showChapingAd() {
        ActivityHelper.showChapingAd(this, AppConfig.getChapingAdId())
    }

    override fun initData() {
        url = intent.getStringExtra("url")
        title = intent.getStringExtra("title")
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<TextView>(R.id.tv_url).text = url


        //监听插屏广告
        LiveEventBus
            .get("show_tt_chaping_ad", String::class.java)
            .observeSticky(this,
                Observer {
                    // Observed sticky, so a value posted before this subscription is also
                    // delivered once on subscribing; the String payload itself is never read.
                    showChapingAd()
                })
    }

    override fun initView() {

        findViewById<TextView>(R.id.tv_url).visibility=View.VISIBLE

        // Mirrors onBackPressed without the custom view check: go back in page history if
        // possible, otherwise close the activity.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            if (findViewById<WebView>(R.id.mWebView).canGoBack()) {
                findViewById<WebView>(R.id.mWebView).goBack()
            } else {
                finish()
            }
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            finish()
        }

        findViewById<WebView>(R.id.mWebView).settings.javaScriptEnabled = true;
        findViewById<WebView>(R.id.mWebView).settings.javaScriptCanOpenWindowsAutomatically = true;
        findViewById<WebView>(R.id.mWebView).settings.pluginState = WebSettings.PluginState.ON;
        findViewById<WebView>(R.id.mWebView).settings.allowFileAccess = true;
        findViewById<WebView>(R.id.mWebView).settings.loadWithOverviewMode = true;
        findViewById<WebView>(R.id.mWebView).settings.useWideViewPort = true;
        // LOAD_NO_CACHE makes each load skip the WebView cache.
        findViewById<WebView>(R.id.mWebView).settings.cacheMode = WebSettings.LOAD_NO_CACHE;
        findViewById<WebView>(R.id.mWebView).setWebViewClient(webViewClient);
        findViewById<WebView>(R.id.mWebView).setWebChromeClient(webChromeClient);

        // Called after the settings and both clients are applied, so the first navigation already
        // uses them.
        findViewById<WebView>(R.id.mWebView).loadUrl(url)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_webview
    }

    companion object {
        fun start(context: Context, url: String?, title: String?) {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }
    }

    inner class CustomWebViewClient : WebViewClient() {

        /**
         * Loading the link into the same view and returning true keeps every navigation inside
         * this WebView.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
            //在当前WebView中打开链接
            view.loadUrl(url)
            return true
        }
    }

    inner class CustomWebChromeClient : WebChromeClient() {

        /**
         * Non-null only while a full-screen custom view is on screen; onBackPressed uses it to
         * decide whether back exits full screen.
         */
        var customView: View? = null

        private var customViewCallback: IX5WebChromeClient.CustomViewCallback? = null

        override fun onHideCustomView() {
            // The WebView is made visible before the null check, so a hide call with no custom
            // view still restores it.
            findViewById<WebView>(R.id.mWebView).visibility = View.VISIBLE

            if (customView == null) {
                return;
            }
            customView?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.layout_commont_title)?.visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.mFrameLayout).removeView(customView);
            customViewCallback?.onCustomViewHidden()
            customView = null;
            // Portrait is requested again to undo the landscape set in onShowCustomView.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            super.onHideCustomView()
        }

        override fun onShowCustomView(
            view: View?,
            callback: IX5WebChromeClient.CustomViewCallback
        ) {
            super.onShowCustomView(view, callback)
            // A second show request while one view is displayed is refused by signalling its
            // callback as hidden at once, keeping at most one custom view in mFrameLayout.
            if (customView != null) {
                callback.onCustomViewHidden()
            } else {
                customView = view

                findViewById<RelativeLayout>(R.id.mFrameLayout).addView(customView)

                customViewCallback = callback;
                // The WebView and title bar are hidden so the custom view fills the layout.
                findViewById<WebView>(R.id.mWebView).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layout_commont_title)?.visibility = View.GONE
                //横屏
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

            }
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            // A null or empty title keeps the previous text, so the "title" extra stays shown
            // until the page reports its own title; the URL line is updated on every call.
            if (!TextUtils.isEmpty(title)) {
                findViewById<TextView>(R.id.tv_title).text = title
            }
            findViewById<TextView>(R.id.tv_url).text = view?.url
        }

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            findViewById<ProgressBar>(R.id.mProgress).progress = newProgress
            // For example, a value of 40 shows the bar at 40 percent, and 100 hides it. The next
            // navigation's first lower value shows it again.
            if (newProgress == 100) {
                findViewById<ProgressBar>(R.id.mProgress).visibility = View.GONE
            } else {
                findViewById<ProgressBar>(R.id.mProgress).visibility = View.VISIBLE
            }
        }
    }

    override fun onConfigurationChanged(config: Configuration) {
        super.onConfigurationChanged(config)
        // Each branch clears the opposite flag before adding its own, so FLAG_FULLSCREEN and
        // FLAG_FORCE_NOT_FULLSCREEN are never both set; other orientation values leave the flags
        // unchanged.
        when (config.orientation) {
            //横屏
            Configuration.ORIENTATION_LANDSCAPE -> {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
            //竖屏
            Configuration.ORIENTATION_PORTRAIT -> {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
            }
        }
    }

    override fun onBackPressed() {
        // Back is handled in priority order: exit full screen first, then go back in page history,
        // then fall through to the default handling.
        if (webChromeClient.customView != null) {
            webChromeClient.onHideCustomView()
        } else {
            if (findViewById<WebView>(R.id.mWebView).canGoBack()) {
                findViewById<WebView>(R.id.mWebView).goBack()
            } else {
                super.onBackPressed()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        //去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        findViewById<WebView>(R.id.mWebView)?.onResume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<WebView>(R.id.mWebView)?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The WebView is destroyed after super.onDestroy; the safe call skips it when mWebView is
        // not found.
        findViewById<WebView>(R.id.mWebView)?.destroy()
    }

}
