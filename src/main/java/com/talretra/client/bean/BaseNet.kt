/*
 * Holds the fields every server answer shares: a numeric code and a message.
 */
package com.talretra.client.bean

open class BaseNet {
    var code: Int = 0
    var msg: String? = null
}
