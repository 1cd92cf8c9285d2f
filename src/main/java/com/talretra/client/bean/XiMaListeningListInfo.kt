package com.talretra.client.bean

import com.ximalaya.ting.android.opensdk.model.track.Track

/**
 * One page of a column's content: its tracks.
 */
class XiMaListeningListInfo {
    var values: MutableList<Track> = ArrayList()
}
