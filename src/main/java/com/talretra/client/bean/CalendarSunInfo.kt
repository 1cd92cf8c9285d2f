package com.talretra.client.bean

/**
 * Times are "HH:mm:ss" strings; the screens show them as "HH:mm".
 */
class CalendarSunInfo : BaseNet() {
    var data: Data? = null

    class Data {
        /** Dawn: the start of civil twilight. */
        var tianLiang: String? = null
        /** Sunrise. */
        var riChu: String? = null
        /** Solar noon. */
        var zhengWu: String? = null
        /** Sunset. */
        var riLuo: String? = null
        /** Day length, sunrise to sunset. */
        var zhouChang: String? = null
    }
}
