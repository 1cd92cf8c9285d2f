/*
 * Keeps the city and coordinates the calendar uses, starting from fixed defaults. start reads the
 * city list from assets. Given coarse-location permission and an enabled network provider, it
 * passes the last known position and later ones to onLocation. onLocation snaps each position to
 * the nearest listed city and posts that city's name to locationLiveData. stop unregisters the
 * listener, and hasChosenLocation set to true blocks any update from positions.
 */
package app.prefs

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.talretra.client.bean.City

/**
 * The city whose sun times the calendar shows: Lhasa until the platform reports a position (then
 * the nearest listed city), and a city the user chose wins over both.
 */
object LocationHolder {

    var location = "拉萨"
    var latitude = 29.65
    var longitude = 91.13
    var hasChosenLocation = false
    val locationLiveData = MutableLiveData<String>()

    private var manager: LocationManager? = null
    private var cities: List<City> = emptyList()
    private val listener = LocationListener { onLocation(it) }

    fun start(activity: Activity) {
        // Without the permission nothing is started, so the defaults or the chosen city stay in
        // place.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
            != PackageManager.PERMISSION_GRANTED
        ) return
        cities = readCities(activity)
        manager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        manager?.takeIf { it.isProviderEnabled(LocationManager.NETWORK_PROVIDER) }?.apply {
            getLastKnownLocation(LocationManager.NETWORK_PROVIDER)?.let { onLocation(it) }
            // Updates come at most every 10 minutes (600000 ms), and only after the device has
            // moved 1000 metres.
            requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10 * 60 * 1000L, 1000f, listener)
        }
    }

    fun stop() {
        manager?.removeUpdates(listener)
        manager = null
    }

    private fun readCities(context: Context): List<City> =
        Gson().fromJson(AssetFileUtils.readAsset(context, "location_point.json"), object : TypeToken<List<City>>() {}.type)
            ?: emptyList()

    private fun onLocation(position: Location) {
        if (hasChosenLocation) return
        // Compares squared differences in degrees, since leaving out the square root does not
        // change which city is smallest. An empty city list returns early, keeping the current
        // values.
        val nearest = cities.minByOrNull {
            (it.lat - position.latitude) * (it.lat - position.latitude) + (it.lon - position.longitude) * (it.lon - position.longitude)
        } ?: return
        location = nearest.location
        latitude = nearest.lat
        longitude = nearest.lon
        // postValue hands the name to observers on the main thread, whichever thread the listener
        // calls this from.
        locationLiveData.postValue(location)
    }
}
