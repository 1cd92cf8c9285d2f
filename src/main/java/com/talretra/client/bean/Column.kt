package com.talretra.client.bean

/**
 * One listening column, as the columns list answers it.
 */
class Column {
    var id: Long = 0
    var title: String? = null
    var cover_url_small: String? = null
    var content_num: Int? = null
    var operation_category: OperationCategory = OperationCategory()

    class OperationCategory {
        var id: Long = 0
    }
}
