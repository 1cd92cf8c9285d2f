package com.talretra.client.bean

/**
 * One day of the calendar data files; date is "yyyy-MM-dd".
 */
class FoliInfos {
    var date: String? = null
    var festival: String? = null
    var solarTerm: String? = null
    var isRest: Int = 0
    var tibetFestival: String? = null
    var tibetanDay: String? = null
}
