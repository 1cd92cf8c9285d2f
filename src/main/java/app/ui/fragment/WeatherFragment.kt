/*
 * Loads a weather page into a web view once a network call returns its address. loadData starts
 * loadWeather, which registers the call with addCall and enqueues it. When the response's code is
 * 200, the detail URL from the body is loaded into the web view, which initView has set up with
 * JavaScript enabled.
 */
package app.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import app.network.RetrofitHelper
import app.ui.base.BaseFragment
import com.talretra.client.R
import com.talretra.client.bean.WeatherInfo
import com.tencent.smtt.sdk.WebView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WeatherFragment : BaseFragment() {

    private fun loadWeather() {
        RetrofitHelper.getApiService().getWeatherUrl().apply {
            addCall(this)
            enqueue(object : Callback<WeatherInfo> {
                @SuppressLint("SetTextI18n")
                override fun onResponse(
                    call: Call<WeatherInfo>?,
                    response: Response<WeatherInfo>?,
                ) {
                    // Any other code, a missing body or a failed call leaves the web view
                    // unchanged.
                    if (response?.body()?.code == 200) {
                        view!!.findViewById<WebView>(R.id.mWebView)
                            .loadUrl(response.body()?.data?.detailUrl)
                    }
                }

                override fun onFailure(call: Call<WeatherInfo>?, t: Throwable?) {
                }
            })
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_weather
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView(view: View, savedInstanceState: Bundle?) {

        this.view!!.findViewById<WebView>(R.id.mWebView).apply {
            settings.apply {
                javaScriptEnabled = true
            }
        }

    }

    override fun initListeners() {

    }

    override fun loadData() {
        loadWeather()
    }
}
