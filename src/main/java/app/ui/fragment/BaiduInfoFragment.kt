/*
 * Shows a channel's web content in a nested-scroll web view inside a fragment. newInstance stores
 * the channel id in the arguments. loadData reads the id back and asks ChannelUrlLoader for a URL,
 * and the callback loads that URL into the web view that initView has already set up with
 * JavaScript and DOM storage. The web view's pause, resume and destroy calls follow the fragment's
 * lifecycle, and taps on long links open a separate activity instead of loading in place.
 */
package app.ui.fragment

import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import app.ui.base.BaseFragment
import com.talretra.client.R
import com.talretra.client.ui.activity.WebViewActivity
import com.talretra.client.ui.view.NestedScrollWebView
import feed.content.util.ChannelUrlLoader

class BaiduInfoFragment : BaseFragment() {
    private val TAG = "BaiduInfoListFragment"

    override fun getLayoutId(): Int {
        return R.layout.fragment_baidu_info_list
    }

    override fun initListeners() {

    }

    override fun loadData() {
        // Nothing loads when the arguments are null; Bundle.getInt returns 0 when a bundle exists
        // but has no "channelId" key.
        arguments?.getInt("channelId")?.let { channelId ->
            ChannelUrlLoader.load(context, "YOUR_APP_ID", channelId) { url ->
                view!!.findViewById<NestedScrollWebView>(R.id.mWebView).loadUrl(url)
            }
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        this.view!!.findViewById<NestedScrollWebView>(R.id.mWebView).apply {
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
            settings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
            }

            webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    Log.i(TAG, "shouldOverrideUrlLoading: $url")
                    // Short URLs load in place, long ones open in a separate activity
                    if (url.length < 100) return false
                    // Returning true tells the web view that the app has handled the link, so the
                    // web view does not load it. A 120-character URL takes this path, while a
                    // 60-character one returns false above and loads in the same view.
                    WebViewActivity.start(this@BaiduInfoFragment.context!!, url, null)
                    return true
                }
            }
        }
    }

    override fun onDestroyView() {
        // The web view is destroyed before super so that it can still be reached through view.
        view?.findViewById<NestedScrollWebView>(R.id.mWebView)?.destroy()
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        view?.findViewById<NestedScrollWebView>(R.id.mWebView)?.onPause()
    }

    override fun onResume() {
        super.onResume()
        view?.findViewById<NestedScrollWebView>(R.id.mWebView)?.onResume()
    }

    companion object {

        /**
         * The id goes under the same "channelId" key that loadData reads.
         */
        fun newInstance(channelId: Int): BaiduInfoFragment {
            val fragment = BaiduInfoFragment()
            val bundle = Bundle()
            bundle.putInt("channelId", channelId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
