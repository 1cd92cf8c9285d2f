/*
 * Shows a grid of nine cards, each opening a fixed web page under the card's own title, plus a
 * button that opens settings. initView collects the cards in a fixed order. bindCardClicks reads
 * each card's title once and ties the card's position to openWebPage, which takes the URL at that
 * same position and starts the web activity. The order of the cards passed in must therefore match
 * the order of the URL array one to one.
 */
package app.ui.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.ui.base.BaseFragment
import com.talretra.client.R
import com.talretra.client.ui.activity.SettingActivity
import com.talretra.client.ui.activity.WebViewActivity

class FestivalFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_festival
    }

    override fun initListeners() {}

    override fun loadData() {}

    override fun initView(view: View, savedInstanceState: Bundle?) {
        this.view!!.apply {

            bindCardClicks(
                findViewById(R.id.cv_1),
                findViewById(R.id.cv_2),
                findViewById(R.id.cv_3),
                findViewById(R.id.cv_4),
                findViewById(R.id.cv_5),
                findViewById(R.id.cv_6),
                findViewById(R.id.cv_7),
                findViewById(R.id.cv_8),
                findViewById(R.id.cv_9)
            )

            findViewById<ImageView>(R.id.iv_setting).setOnClickListener {
                SettingActivity.start(this@FestivalFragment.context!!)
            }
        }
    }

    // Each card opens the page at its own position; its first child holds the title
    private fun bindCardClicks(vararg cardLayouts: View) {
        cardLayouts.forEachIndexed { index, view ->
            val cardLayout = view as ViewGroup
            // Line breaks are removed from the title, so a two-line heading "A\nB" is passed on as
            // "AB".
            val title = (cardLayout.getChildAt(0) as TextView).text.toString().replace("\n", "")
            cardLayout.setOnClickListener { openWebPage(index, title) }
        }
    }

    private fun openWebPage(index: Int, title: String) {
        val urls = arrayOf(
            "http://api.content.example:9090/h5/fojing/A_008.html",
            "http://api.content.example:9090/h5/fojing/A_005.html",
            "http://www.content.example:9090/h5/fojing/A_000.html",
            "http://api.content.example:9090/h5/fojing/A_006.html",
            "http://api.content.example:9090/h5/fojing/A_004.html",
            "http://api.content.example:9090/h5/fojing/A_001.html",
            "http://api.content.example:9090/h5/fojing/A_003.html",
            "http://api.content.example:9090/h5/fojing/A_002.html",
            "http://api.content.example:9090/h5/fojing/A_007.html"
        )
        // The index comes from forEachIndexed over the nine cards, so it runs from 0 to 8 and
        // matches the nine URLs. For example, cv_3 has index 2 and opens the third entry.
        WebViewActivity.start(context!!, urls[index], title)
    }
}
