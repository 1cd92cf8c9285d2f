/*
 * Shows one channel's content by placing a BaiduInfoFragment built for CHANNEL_ID into the
 * fl_channel container.
 */
package app.main.common.ui.fragment

import android.os.Bundle
import android.view.View
import app.ui.base.BaseFragment
import app.ui.fragment.BaiduInfoFragment
import com.talretra.client.R

/** The news tab: the content feed of one channel. */
class ChannelFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_channel

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Adds the child only when none is there, because after recreation the child fragment
        // manager restores the earlier one and a second add would stack a duplicate.
        if (childFragmentManager.findFragmentById(R.id.fl_channel) == null) {
            childFragmentManager.beginTransaction()
                .add(R.id.fl_channel, BaiduInfoFragment.newInstance(CHANNEL_ID))
                .commit()
        }
    }

    companion object {
        const val CHANNEL_ID = 1001
    }
}
