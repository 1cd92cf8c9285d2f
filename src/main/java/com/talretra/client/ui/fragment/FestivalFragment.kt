/*
 * Shows a grid of nine cards and a settings icon: initView binds each card by position to a fixed
 * page address, so a tap opens that page in WebViewActivity titled with the card's own label,
 * while the icon opens SettingActivity. loadData and initListener do nothing, so all wiring
 * happens in initView.
 */
package com.talretra.client.ui.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.talretra.client.R
import com.talretra.client.ui.activity.SettingActivity
import com.talretra.client.ui.activity.WebViewActivity
import app.ui.base.BaseFragment

/**
 * 节日页面
 */
class FestivalFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_festival
    }

    override fun loadData() {
    }

    override fun initListeners() {
    }

    /**
     * The cards are passed in layout order cv_1 to cv_9, and that order pairs each card with an
     * entry of urls, so reordering these arguments changes which page each card opens.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {

        // 设置卡片点击事件
        setCardClickListeners(
            requireView().findViewById(R.id.cv_1),
            requireView().findViewById(R.id.cv_2),
            requireView().findViewById(R.id.cv_3),
            requireView().findViewById(R.id.cv_4),
            requireView().findViewById(R.id.cv_5),
            requireView().findViewById(R.id.cv_6),
            requireView().findViewById(R.id.cv_7),
            requireView().findViewById(R.id.cv_8),
            requireView().findViewById(R.id.cv_9)
        )

        // 设置设置图标点击事件
        requireView().findViewById<ImageView>(R.id.iv_setting).setOnClickListener { openSettings() }
    }

    /**
     * 打开设置
     */
    private fun openSettings() {
        SettingActivity.start(requireContext())
    }

    /**
     * 设置卡片点击监听器
     */
    private fun setCardClickListeners(vararg cards: View) {
        // Entry i belongs to the i-th card passed in, so both lists must keep the same order and
        // urls needs at least as many entries as there are cards.
        val urls = arrayOf(
            "http://api.appvendor.example:9090/h5/fojing/A_008.html",
            "http://api.appvendor.example:9090/h5/fojing/A_005.html",
            "http://www.appvendor.example:9090/h5/fojing/A_000.html",
            "http://api.appvendor.example:9090/h5/fojing/A_006.html",
            "http://api.appvendor.example:9090/h5/fojing/A_004.html",
            "http://api.appvendor.example:9090/h5/fojing/A_001.html",
            "http://api.appvendor.example:9090/h5/fojing/A_003.html",
            "http://api.appvendor.example:9090/h5/fojing/A_002.html",
            "http://api.appvendor.example:9090/h5/fojing/A_007.html"
        )

        for (i in cards.indices) {
            // Each card must be a ViewGroup whose first child is a TextView, or these casts throw
            // ClassCastException.
            val card = cards[i] as ViewGroup
            val textView = card.getChildAt(0) as TextView
            // Line breaks that wrap the label are dropped for the page title, so a label
            // "Spring\nDay" gives the title "SpringDay".
            val title = textView.text.toString().replace("\n", "")

            card.setOnClickListener {
                openWebPage(urls[i], title)
            }
        }
    }

    /**
     * 打开网页
     */
    private fun openWebPage(url: String, title: String) {
        WebViewActivity.start(requireContext(), url, title)
    }
}
