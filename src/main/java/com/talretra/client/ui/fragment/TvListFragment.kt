/*
 * Shows a vertical list of TvInfo.Data entries, each with a title, a description and an icon.
 * Tapping an item opens its url in WebViewActivity and posts an event on LiveEventBus. The list
 * arrives as a parcelable argument set by newInstance, and initData pushes it into the adapter.
 * The adapter is created in initView, so initData works only after initView has run.
 */
package com.talretra.client.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseFragment
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.talretra.client.R
import com.talretra.client.bean.TvInfo
import com.talretra.client.ui.activity.WebViewActivity
import java.util.ArrayList

class TvListFragment : BaseFragment() {
    override fun getLayoutId() = R.layout.fragment_tv_list

    override fun loadData() {
    }

    /**
     * Assigned in initView, and reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter: BaseQuickAdapter<TvInfo.Data, BaseViewHolder>

    companion object {
        // A null list leaves arguments unset, so the null-safe read in initData adds nothing and
        // the list stays empty.
        fun newInstance(datas: ArrayList<TvInfo.Data>?): TvListFragment {
            val fragment = TvListFragment()
            val bundle = Bundle()
            if (datas != null) {
                bundle.putParcelableArrayList("dataList", datas)
                // arguments are only attached when a list was given
                fragment.arguments = bundle
            }
            return fragment
        }

    }

    override fun initData() {
        arguments?.getParcelableArrayList<TvInfo.Data>("dataList")?.let {
            // setList replaces the adapter's contents with the argument list and refreshes the
            // RecyclerView.
            mAdapter.setList(it)
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager =
            LinearLayoutManager(context)
        val dataList: ArrayList<TvInfo.Data> = ArrayList()
        mAdapter = object : BaseQuickAdapter<TvInfo.Data, BaseViewHolder>(
            R.layout.item_tv_list, dataList
        ) {
            init {
                // Only taps on the item's root view with this id reach
                // setOnItemChildClickListener.
                addChildClickViewIds(R.id.layout_item)
            }

            override fun convert(holder: BaseViewHolder, item: TvInfo.Data) {
                holder.setText(R.id.tv_title, item.name).setText(R.id.tv_desc, item.desc)
                Glide.with(context).load(item.icon).into(holder.getView<ImageView>(R.id.iv_logo))
            }
        }
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mAdapter
        // position indexes mAdapter.data, so the url and the title come from the tapped entry.
        // After the page starts, an empty string is posted under the event key, and subscribers
        // elsewhere react to it.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            WebViewActivity.start(
                context!!, mAdapter.data[position].url, mAdapter.data[position].name
            )
            LiveEventBus.get<String>("show_tt_chaping_ad").post("")
        }
    }


}
