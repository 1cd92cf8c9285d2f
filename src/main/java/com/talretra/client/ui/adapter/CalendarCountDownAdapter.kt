/*
 * Binds each countdown entry into an item_calendar_countdown row. The row shows the day name, the
 * date with the lunar date in brackets, and a label chosen from the remaining day count.
 */
package com.talretra.client.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talretra.client.R
import com.talretra.client.bean.CalenderCountDownInfo

class CalendarCountDownAdapter(data: MutableList<CalenderCountDownInfo.Data>) :
    BaseQuickAdapter<CalenderCountDownInfo.Data, BaseViewHolder>(
        R.layout.item_calendar_countdown,
        data
    ) {

    override fun convert(helper: BaseViewHolder, item: CalenderCountDownInfo.Data) {
        val dataPosition = helper.layoutPosition

        helper.setText(R.id.tv_date, item.dayName)
            .setText(R.id.tv_time, "${item.date} 【${item.lunarDate}】")

        helper.setText(
            R.id.tv_countdown,
            when (item.countdownDays) {
                0 -> "今天"
                1 -> "明天"
                2 -> "后天"
                else -> "${item.countdownDays}天后"
            }
        )

        // The divider is hidden on every row, including the last one.
        helper.setVisible(R.id.view_line, false)
    }

}
