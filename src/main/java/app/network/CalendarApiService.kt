/*
 * Declares the Retrofit endpoints the calendar screens use: app config, weather links, sun times,
 * day details and feedback posting. Each method returns a Call that the caller must enqueue or
 * execute, and the relative paths resolve against the Retrofit base URL.
 */
package app.network

import com.talretra.client.bean.AppConfigDataInfo
import com.talretra.client.bean.BaseNet
import com.talretra.client.bean.CalendarExtrainfo
import com.talretra.client.bean.CalendarSunInfo
import com.talretra.client.bean.WeatherInfo
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface CalendarApiService {

    @GET("calendar/app/config")
    fun getAppConfigData(): Call<AppConfigDataInfo>

    @GET("calendar/app/weather")
    fun getWeatherUrl(): Call<WeatherInfo>

    /** Today's sun times at a place; both values are decimal degrees, east and north positive. */
    @GET("calendar/app/sunInfo")
    fun getCalendarSunInfo(
        @Query("longitude") longitude: String,
        @Query("latitude") latitude: String
    ): Call<CalendarSunInfo>

    /** The day's details; date is "yyyy-MM-dd". */
    @GET("calendar/app/extraInfo")
    fun getCalendarExtrainfo(@Query("date") date: String): Call<CalendarExtrainfo>

    /**
     * The full target address comes from the url argument instead of a fixed path, and content is
     * sent as a form field.
     */
    @FormUrlEncoded
    @POST
    fun postFeedback(@Url url: String, @Field("content") content: String): Call<BaseNet>
}
