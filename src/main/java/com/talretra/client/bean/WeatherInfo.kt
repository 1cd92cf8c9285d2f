/*
 * Holds the weather answer: links to a brief page and a detail page.
 */
package com.talretra.client.bean

class WeatherInfo : BaseNet() {
    var data: Data? = null

    class Data {
        var briefUrl: String? = null
        var detailUrl: String? = null
    }
}
