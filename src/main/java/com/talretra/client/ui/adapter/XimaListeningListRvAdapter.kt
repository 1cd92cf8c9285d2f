/*
 * Lists tracks with their title, play count, duration, update date and a 1-based number, and marks
 * the track the player is currently on. Each bind reads the current index and play list from
 * XmPlayerManager. So a row's highlight only changes when the adapter rebinds it after playback
 * moves. Taps on layout_content reach the adapter's child click listener.
 */
package com.talretra.client.ui.adapter

import android.graphics.Color
import android.widget.ImageView
import common.text.app.util.formatCount
import common.text.app.util.formatDuration
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talretra.client.R
import com.ximalaya.ting.android.opensdk.model.track.Track
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager
import java.text.SimpleDateFormat

class XimaListeningListRvAdapter(data: MutableList<Track>) :
    BaseQuickAdapter<Track, BaseViewHolder>(R.layout.item_xima_listening_list, data) {

    /**
     * Formats updatedAt as month-day with no year, e.g. "03-07". The one formatter is reused for
     * every row.
     */
    private val dateFormat = SimpleDateFormat("MM-dd")

    init {
        addChildClickViewIds(R.id.layout_content)
    }

    override fun convert(helper: BaseViewHolder, item: Track) {
        val context = helper.itemView.context
        // The row position serves both as the shown number (position 0 reads "1") and as the value
        // compared with the player's current index.
        val adapterPosition = helper.adapterPosition
        helper.setText(R.id.tv_title, item.trackTitle)
            .setText(R.id.tv_listen_num, formatCount(item.playCount, "万"))
            .setText(R.id.tv_length, formatDuration(item.duration))
            .setText(R.id.tv_time, dateFormat.format(item.updatedAt))
            .setText(R.id.tv_num, "${adapterPosition + 1}")

        // Highlight the row whose track is the one currently playing in the same album
        if (XmPlayerManager.getInstance(context).currentIndex == adapterPosition
            && XmPlayerManager.getInstance(context).playList[XmPlayerManager.getInstance(context).currentIndex]
                .album?.albumId == item.album?.albumId
        ) {
            // The playing row swaps its number for an animated GIF icon and recolors the title.
            helper.setVisible(R.id.tv_num, false)
                .setVisible(R.id.iv_listen, true)
                .setTextColor(R.id.tv_title, Color.parseColor("#C69C2E"))

            Glide.with(context)
                .asGif()
                .load(R.drawable.xima_playing).into(helper.getView<ImageView>(R.id.iv_listen))
        } else {
            // Other rows restore the number, hide the icon and reset the title color, because a
            // recycled holder keeps the previous row's state.
            helper.setVisible(R.id.tv_num, true)
                .setVisible(R.id.iv_listen, false)
                .setTextColor(R.id.tv_title, Color.parseColor("#333333"))
        }
    }

}
