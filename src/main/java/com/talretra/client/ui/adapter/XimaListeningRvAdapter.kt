/*
 * Shows each Column as a row with a cover loaded by Glide from cover_url_small, a title, and the
 * content_num count. Taps on layout_content are routed to the adapter's child click listener.
 */
package com.talretra.client.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talretra.client.R
import com.talretra.client.bean.Column

class XimaListeningRvAdapter(data: MutableList<Column>) :
    BaseQuickAdapter<Column, BaseViewHolder>(R.layout.item_xima_listening, data) {

    init {
        //设置子View点击
        addChildClickViewIds(R.id.layout_content)
    }

    override fun convert(helper: BaseViewHolder, item: Column) {
        val context = helper.itemView.context

        Glide.with(context)
            .load(item.cover_url_small)
            .into(helper.getView<ImageView>(R.id.iv_cover))

        helper.setText(R.id.tv_title, item.title)
            .setText(R.id.tv_num, String.format("%s集", item.content_num))
    }

}
