/*
 * Holds a list of Column entries that starts out empty.
 */
package com.talretra.client.bean

class XiMaColumnsInfo {
    var columns: MutableList<Column> = ArrayList()
}
