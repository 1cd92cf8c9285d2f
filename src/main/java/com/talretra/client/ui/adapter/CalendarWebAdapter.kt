/*
 * Shows each web entry's name as a row title, and opens WebViewActivity with the entry's url and
 * name when the row's item_layout is tapped.
 */
package com.talretra.client.ui.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talretra.client.R
import com.talretra.client.bean.CalenderDetailWebInfo
import com.talretra.client.ui.activity.WebViewActivity

class CalendarWebAdapter(data: MutableList<CalenderDetailWebInfo>) :
    BaseQuickAdapter<CalenderDetailWebInfo, BaseViewHolder>(R.layout.item_calendar_detail_web, data) {

    override fun convert(holder: BaseViewHolder, item: CalenderDetailWebInfo) {
        holder.setText(R.id.tv_title, item.name)

        // The listener is replaced on each bind, so a recycled row opens the url of the item it
        // now shows, not the one it showed before.
        holder.getView<View>(R.id.item_layout).setOnClickListener {
            WebViewActivity.start(holder.itemView.context, item.url, item.name)
        }
    }

}
