/*
 * One named place with its latitude and longitude in degrees, as read from the city asset.
 */
package com.talretra.client.bean

class City {
    var location: String = ""
    var lat: Double = 0.0
    var lon: Double = 0.0
}
