package com.talretra.client.bean

class CalendarExtrainfo : BaseNet() {
    var data: Data? = null

    class Data {
        /** The Gregorian date text. */
        var gongliriqi: String? = null
        /** The Chinese lunar date text. */
        var nongli: String? = null
        /** The Tibetan date text. */
        var zangli: String? = null
        var meritsValue: String? = null
        /** The day's events; empty when there are none. */
        var dashijian: String? = null
    }
}
