package com.talretra.client.bean

/**
 * The batch columns answer: the columns asked for by id.
 */
class XiMaListeningDetailInfo {
    var columns: MutableList<Column> = ArrayList()

    class Column {
        var title: String? = null
        var intro: String? = null
        var cover_url_middle: String? = null
    }
}
