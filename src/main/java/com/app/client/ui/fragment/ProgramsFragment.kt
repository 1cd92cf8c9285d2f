package com.app.client.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseFragment
import com.talretra.client.R
import com.talretra.client.XApplication
import com.talretra.client.bean.XiMaListeningListInfo
import com.talretra.client.ui.activity.XiMaListeningListActivity
import com.talretra.client.ui.adapter.XimaListeningListRvAdapter
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager

/** The column's programs; a tap plays the list from that program. */
class ProgramsFragment : BaseFragment() {

    private val adapter = XimaListeningListRvAdapter(ArrayList())

    override fun getLayoutId(): Int = R.layout.fragment_programs

    override fun initView(view: View, savedInstanceState: Bundle?) {
        val recyclerView = view.findViewById<RecyclerView>(R.id.mRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        adapter.setOnItemChildClickListener { _, _, position -> play(position) }
    }

    /** May come before the page's view exists; the adapter keeps the tracks until then. */
    fun showPrograms(info: XiMaListeningListInfo) {
        adapter.setList(info.values)
    }

    private fun play(position: Int) {
        // The player shows the column's cover for its tracks.
        (requireActivity().application as XApplication).getMediaService().getAudioPlayer().coverUrl =
            (activity as? XiMaListeningListActivity)?.getCoverUrlMiddle()
        XmPlayerManager.getInstance(context).playList(adapter.data, position)
        adapter.notifyDataSetChanged()
    }
}
