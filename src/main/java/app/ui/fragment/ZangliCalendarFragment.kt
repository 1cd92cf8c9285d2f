/*
 * Drives a calendar screen around a haibin CalendarView: initView wires the handlers, and each day
 * selection is formatted as yyyy-MM-dd and fires two Retrofit requests whose results fill the text
 * views under the calendar. Day details and sun times are requested at start-up and on every
 * selection. Weather is fetched once through loadData, and its detail URL is kept for the weather
 * panel's click. Choosing a city writes LocationHolder and posts to its LiveData, whose observer
 * refreshes the city label and the sun times. Every call goes to addCall before enqueue; a
 * response is applied only when the body is present with code 200, and failures are ignored.
 */
package app.ui.fragment

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.AppConfig
import app.network.RetrofitHelper
import app.prefs.ActivityHelper
import app.prefs.AssetFileUtils
import app.prefs.LocationHolder
import app.ui.base.BaseFragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.haibin.calendarview.CalendarView
import com.talretra.client.R
import com.talretra.client.bean.CalendarExtrainfo
import com.talretra.client.bean.CalendarSunInfo
import com.talretra.client.bean.City
import com.talretra.client.bean.WeatherInfo
import com.talretra.client.ui.activity.SettingActivity
import com.talretra.client.ui.activity.WebViewActivity
import com.talretra.client.ui.adapter.CityChooseRvAdapter
import com.talretra.client.ui.view.NoClickWebView
import com.talretra.client.ui.view.calendar.CustomMonthZangliView
import com.talretra.client.ui.view.calendar.CustomWeekZangliBar
import com.talretra.client.utils.SpannableUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * The screen keeps little state of its own: a picker, a dialog, the festival flag and the weather
 * link. Location and the week bar's mode live in shared holders.
 */
class ZangliCalendarFragment : BaseFragment() {
    /**
     * This yyyy-MM-dd pattern produces both the request date and the key into the month view's
     * infoMap. Changing it affects both.
     */
    private val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
    /**
     * Holds the latest city dialog. showCityDialog dismisses an open one before replacing it, and
     * onCityChoose dismisses it after a pick.
     */
    private var cityChooseDialog: Dialog? = null
    /**
     * Starts false, so the festival layout stays hidden until setShowFestival(true) is called.
     */
    private var isShowFestival = false
    /**
     * Set only by a successful loadWeatherInfo response. While it is null or empty, tapping the
     * weather panel does nothing.
     */
    private var weatherDetailUrl: String? = null

    /**
     * initView ignores its itemView argument and looks everything up through the fragment's view
     * property, so that property must already be non-null when initView runs.
     */
    @SuppressLint("SetTextI18n", "SetJavaScriptEnabled")
    override fun initView(itemView: View, savedInstanceState: Bundle?) {
        // Moves the calendar to today first, so that the selectedCalendar read further down refers
        // to the current day for the first details request.
        view!!.findViewById<CalendarView>(R.id.calendarView).scrollToCurrent()
        view!!.findViewById<CalendarView>(R.id.calendarView).setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarOutOfRange(calendar: com.haibin.calendarview.Calendar?) {
            }

            // The selected day is formatted with simpleDateFormat, so month 3, day 9 gives a
            // string ending in -03-09. Sun times are reloaded too, although they depend only on
            // LocationHolder coordinates and not on the date.
            override fun onCalendarSelect(calendar: com.haibin.calendarview.Calendar, isClick: Boolean) {
                val currentDate = simpleDateFormat.format(calendar.timeInMillis)
                loadCalendarExtraInfo(currentDate)
                loadSunInfo()
            }
        })
        view!!.findViewById<TextView>(R.id.tv_today).setOnClickListener { v -> scrollToToday(v) }
        view!!.findViewById<TextView>(R.id.tv_zangyu).setOnClickListener { v -> toggleZangyuMode(v) }
        view!!.findViewById<TextView>(R.id.tv_city).setOnClickListener { v -> onCityClick(v) }
        view!!.findViewById<TextView>(R.id.tv_choose_city)
            .setOnClickListener { v -> onChooseCityClick(v) }
        view!!.findViewById<ImageView>(R.id.tv_setting)
            .setOnClickListener { v -> openSettings(v) }
        view!!.findViewById<ImageView>(R.id.iv_time_selector)
            .setOnClickListener { v -> onTimeSelectorClick(v) }
        // The nine cards are passed in the same order as the URL array in bindFojingCards, so the
        // card at position i opens urls[i].
        bindFojingCards(
            view!!.findViewById(R.id.cv_1), view!!.findViewById(R.id.cv_2),
            view!!.findViewById(R.id.cv_3), view!!.findViewById(R.id.cv_4),
            view!!.findViewById(R.id.cv_5), view!!.findViewById(R.id.cv_6),
            view!!.findViewById(R.id.cv_7), view!!.findViewById(R.id.cv_8),
            view!!.findViewById(R.id.cv_9)
        )
        // Shows the stored location name at once; later changes arrive through the LiveData
        // observer below.
        view!!.findViewById<TextView>(R.id.tv_city).text = LocationHolder.location
        loadCalendarExtraInfo(simpleDateFormat.format(view!!.findViewById<CalendarView>(R.id.calendarView).selectedCalendar.timeInMillis))
        loadSunInfo()
        // The fragment is the lifecycle owner, so each posted city updates the label and reloads
        // sun times only while it is active.
        LocationHolder.locationLiveData.observe(this, Observer { onCityChanged(it) })
        updateFestivalVisibility()
        // JavaScript is enabled on the web view that loadWeatherInfo later fills with the brief
        // URL.
        view!!.findViewById<NoClickWebView>(R.id.mWeatherWebView).settings.javaScriptEnabled = true
        view!!.findViewById<RelativeLayout>(R.id.fl_weather).setOnClickListener { v -> openWeatherDetail(v) }
        // The label uses the device's current year, not the year being shown in the calendar.
        view!!.findViewById<TextView>(R.id.tv_buddhist_festival).text =
            "${Calendar.getInstance().get(Calendar.YEAR)}年\n佛教节日"
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_zangli_calendar
    }

    /**
     * Only weather is fetched here; the date-dependent requests come from initView and the select
     * listener.
     */
    override fun loadData() {
        loadWeatherInfo()
    }

    /**
     * Safe to call before the view exists: the flag is stored, the safe call in
     * updateFestivalVisibility skips the lookup, and initView applies the flag later.
     */
    fun setShowFestival(show: Boolean) {
        this.isShowFestival = show
        updateFestivalVisibility()
    }

    /**
     * GONE rather than INVISIBLE, so the hidden layout takes up no space.
     */
    private fun updateFestivalVisibility() {
        view?.findViewById<LinearLayout>(R.id.layout_festival)
            ?.apply { if (isShowFestival) visibility = View.VISIBLE else visibility = View.GONE }
    }

    /**
     * A null city clears the label, but sun times are still reloaded from whatever coordinates
     * LocationHolder holds.
     */
    private fun onCityChanged(city: String?) {
        view!!.findViewById<TextView>(R.id.tv_city).text = city
        loadSunInfo()
    }

    private fun onTimeSelectorClick(v: View) {
        showTimePicker()
    }

    /**
     * A new picker is built on every call, starting at the current time. Only the year, month and
     * day wheels are enabled by setType; the six labels line up with the six type flags.
     */
    private fun showTimePicker() {
        val c = Calendar.getInstance()
        // The range runs from the first day of 2000 to the last day of 2050. The hour and minute
        // fields keep the current time.
        val start = Calendar.getInstance().apply { set(2000, Calendar.JANUARY, 1) }
        val end = Calendar.getInstance().apply { set(2050, Calendar.DECEMBER, 31) }
        // The lambda runs when returnData is called from the custom OK button.
        pvCustomTime = TimePickerBuilder(context) { date, v -> onDatePicked(date, v) }
            .setDate(c)
            .setRangeDate(start, end)
            .setLayoutRes(R.layout.pickerview_custom_time) { v -> bindTimePickerView(v) }
            .setContentTextSize(18)
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setLabel("年", "月", "日", "时", "分", "秒")
            .setLineSpacingMultiplier(1.5f)
            .setTextXOffset(0, 0, 0, 40, 0, -40)
            .setCancelable(false)
            .setDividerColor(-0x999999)
            .setOutSideCancelable(true)
            .build()
        pvCustomTime?.show()
    }

    /**
     * Keeps the latest picker so that the buttons in its custom layout can reset, confirm or
     * dismiss it.
     */
    private var pvCustomTime: TimePickerView? = null
    /**
     * Calendar.MONTH is zero-based while scrollToCalendar takes 1 to 12. A picked February
     * therefore gives MONTH 1 and scrolls to month 2, without smooth scrolling.
     */
    private fun onDatePicked(date: Date?, v: View?) {
        val cal = Calendar.getInstance().apply { timeInMillis = date!!.time }
        view?.findViewById<CalendarView>(R.id.calendarView)
            ?.scrollToCalendar(cal[Calendar.YEAR], cal[Calendar.MONTH] + 1, cal[Calendar.DAY_OF_MONTH], false)
    }

    /**
     * Called by the builder with the inflated custom layout; it wires that layout's three buttons
     * to the stored picker.
     */
    private fun bindTimePickerView(v: View) {
        v.findViewById<TextView>(R.id.tv_back_today).setOnClickListener { resetPickerToNow(it) }
        v.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { onPickerCancel(it) }
        v.findViewById<TextView>(R.id.tv_ok).setOnClickListener { onPickerConfirm(it) }
    }

    /**
     * Moves the wheels back to now without closing the picker or changing the calendar.
     */
    private fun resetPickerToNow(v: View) {
        pvCustomTime?.setDate(Calendar.getInstance().apply { timeInMillis = System.currentTimeMillis() })
    }

    private fun onPickerCancel(v: View) {
        pvCustomTime?.dismiss()
    }

    /**
     * returnData passes the wheel date to onDatePicked, and only after that is the picker closed.
     */
    private fun onPickerConfirm(v: View) {
        pvCustomTime?.returnData()
        pvCustomTime?.dismiss()
    }

    /**
     * Drops seconds from an H:M:S value, so "06:12:45" gives "06:12". Null or empty gives "", and
     * any other shape, such as "06:12" or text with no colon, is returned unchanged.
     */
    private fun trimToHourMinute(str: String?): String {
        if (TextUtils.isEmpty(str)) return ""
        val split = str!!.split(":")
        return if (split.size == 3) "${split[0]}:${split[1]}" else str
    }

    /**
     * Sends the coordinates as strings. The resulting text has three lines: three times, then two
     * times, then longitude and latitude.
     */
    private fun loadSunInfo() {
        RetrofitHelper.getApiService().getCalendarSunInfo(
            LocationHolder.longitude.toString(),
            LocationHolder.latitude.toString()
        ).also { addCall(it) }.enqueue(object : Callback<CalendarSunInfo> {
            @SuppressLint("SetTextI18n")
            override fun onResponse(
                call: Call<CalendarSunInfo>,
                response: Response<CalendarSunInfo>?
            ) {
                if (response?.body() != null && response.body()?.code == 200) {
                    val str =
                        "天亮：${trimToHourMinute(response.body()?.data?.tianLiang)}   日出：${trimToHourMinute(
                            response.body()?.data?.riChu
                        )}   昼长：${trimToHourMinute(response.body()?.data?.zhouChang)}\n日中：${
                            trimToHourMinute(
                                response.body()?.data?.zhengWu
                            )
                        }   日落：${trimToHourMinute(response.body()?.data?.riLuo)}\n经度：${LocationHolder.longitude}   纬度：${LocationHolder.latitude}"
                    // The highlighted segment is rebuilt exactly as it appears in str (label plus
                    // trimmed zhengWu), so the two must stay in step for the match to be found.
                    val s = SpannableUtil.highlightText(Color.parseColor(
                        "#C69B2D"), str, "日中：" + trimToHourMinute(response.body()?.data?.zhengWu))
                    view!!.findViewById<TextView>(R.id.tv_time).text = s
                }
            }

            override fun onFailure(call: Call<CalendarSunInfo>, t: Throwable) {
            }
        })
    }

    /**
     * Besides filling the four text views, this looks up the day in the current month page's
     * infoMap. A missing entry gives an empty festival, leaving only the spaces between the other
     * parts.
     */
    private fun loadCalendarExtraInfo(date: String) {
        RetrofitHelper.getApiService().getCalendarExtrainfo(date)
            .also { addCall(it) }
            .enqueue(object : Callback<CalendarExtrainfo> {
                override fun onResponse(
                    call: Call<CalendarExtrainfo>,
                    response: Response<CalendarExtrainfo>?
                ) {
                    if (response?.body() != null && response.body()?.code == 200) {
                        val dashijian = response.body()?.data?.dashijian
                        val gongliriqi = response.body()?.data?.gongliriqi
                        // If the pager is missing, the response is dropped and no text view is
                        // touched.
                        val monthViewPager = view!!.findViewById<CalendarView>(R.id.calendarView).monthViewPager
                            ?: return
                        // The page is found by a tag equal to the pager's current index, and the
                        // cast requires it to be a CustomMonthZangliView.
                        val monthView =
                            monthViewPager.findViewWithTag<View>(view!!.findViewById<CalendarView>(R.id.calendarView).monthViewPager.currentItem) as CustomMonthZangliView
                        val infoMap = monthView.infoMap
                        // infoMap is looked up with the same yyyy-MM-dd string that was sent
                        // as the request date.
                        val foliInfos = infoMap?.get(date)
                        val tibetFestival = foliInfos?.tibetFestival ?: ""
                        // The parts are joined with three spaces. Through Kotlin's String?.plus, a
                        // null zangli or meritsValue is rendered as the text null.
                        val zangli =
                            response.body()?.data?.zangli + "   " + tibetFestival + "   " + response.body()?.data?.meritsValue
                        val nongli = response.body()?.data?.nongli
                        // An empty or null dashijian shows "--"; the other three fields are shown
                        // as returned.
                        view!!.findViewById<TextView>(R.id.tv_dashijian).text =
                            if (TextUtils.isEmpty(dashijian)) "--" else dashijian
                        view!!.findViewById<TextView>(R.id.tv_gongli).text = gongliriqi
                        view!!.findViewById<TextView>(R.id.tv_zangli).text = zangli
                        view!!.findViewById<TextView>(R.id.tv_nongli).text = nongli
                    }
                }

                override fun onFailure(call: Call<CalendarExtrainfo>, t: Throwable) {
                }
            })
    }

    /**
     * Name and coordinates are written before posting, so the observer's loadSunInfo reads the new
     * coordinates. postValue delivers on the main thread later, after the dialog has been
     * dismissed.
     */
    private fun onCityChoose(adapter: CityChooseRvAdapter, view: View, position: Int) {
        LocationHolder.location = adapter.getItem(position).location
        LocationHolder.latitude = adapter.getItem(position).lat
        LocationHolder.longitude = adapter.getItem(position).lon
        LocationHolder.hasChosenLocation = true
        LocationHolder.locationLiveData.postValue(LocationHolder.location)
        cityChooseDialog?.dismiss()
    }

    /**
     * Builds a fresh dialog each time and reads the city list from the asset location_point.json.
     * If Gson yields null, the dialog is created but never shown.
     */
    private fun showCityDialog() {
        cityChooseDialog?.apply { if (isShowing) dismiss() }
        cityChooseDialog = Dialog(context!!)
        cityChooseDialog!!.setContentView(R.layout.dialog_choose_city)
        cityChooseDialog!!.findViewById<RecyclerView>(R.id.mRecyclerView).apply {
            layoutManager = GridLayoutManager(this@ZangliCalendarFragment.context, 3)
            val json = AssetFileUtils.readAsset(this@ZangliCalendarFragment.context, "location_point.json")
            val cityChooseList: ArrayList<City>? =
                Gson().fromJson(json, object : TypeToken<ArrayList<City>>() {}.type)
            if (cityChooseList != null) {
                val adapter = CityChooseRvAdapter(cityChooseList)
                setAdapter(adapter)
                // Only clicks on child views of an item, not on the item itself, trigger the pick.
                adapter.setOnItemChildClickListener { _, view, position ->
                    onCityChoose(adapter, view, position)
                }
                cityChooseDialog?.show()
            }
        }
    }

    private fun onChooseCityClick(v: View) {
        showCityDialog()
    }

    private fun openSettings(v: View) {
        SettingActivity.start(context!!)
    }

    /**
     * Flips the shared zangYuModel flag through the week bar, then invalidates only the current
     * month page so it is redrawn. The button text is chosen from the flag's new value.
     */
    private fun toggleZangyuMode(v: View) {
        view!!.findViewById<CalendarView>(R.id.calendarView).findViewById<CustomWeekZangliBar>(R.id.ll_week)
            .setZangYuModel(!CustomWeekZangliBar.zangYuModel)
        val viewPager =
            view!!.findViewById<CalendarView>(R.id.calendarView).monthViewPager
        val mMonthView =
            viewPager.findViewWithTag<View>(view!!.findViewById<CalendarView>(R.id.calendarView).monthViewPager.currentItem) as CustomMonthZangliView
        mMonthView.invalidate()
        view!!.findViewById<TextView>(R.id.tv_zangyu).text =
            if (CustomWeekZangliBar.zangYuModel) "汉" else "藏"
    }

    private fun onCityClick(v: View) {
        showCityDialog()
    }

    private fun scrollToToday(v: View) {
        view!!.findViewById<CalendarView>(R.id.calendarView).scrollToCurrent()
    }

    /**
     * Each card must be a ViewGroup whose first child is a TextView; its text, with line breaks
     * removed, becomes the page title. The index i is captured separately for each card's
     * listener.
     */
    private fun bindFojingCards(vararg cards: View) {
        val urls = arrayOf(
            "http://api.calendar-app.example:9090/h5/fojing/A_008.html",
            "http://api.calendar-app.example:9090/h5/fojing/A_005.html",
            "http://www.calendar-app.example:9090/h5/fojing/A_000.html",
            "http://api.calendar-app.example:9090/h5/fojing/A_006.html",
            "http://api.calendar-app.example:9090/h5/fojing/A_004.html",
            "http://api.calendar-app.example:9090/h5/fojing/A_001.html",
            "http://api.calendar-app.example:9090/h5/fojing/A_003.html",
            "http://api.calendar-app.example:9090/h5/fojing/A_002.html",
            "http://api.calendar-app.example:9090/h5/fojing/A_007.html"
        )
        for (i in cards.indices) {
            val vg = cards[i] as ViewGroup
            val title = (vg.getChildAt(0) as TextView).text.toString().replace("\n", "")
            vg.setOnClickListener { v -> openFojingPage(urls, i, title, v) }
        }
    }

    /**
     * handleOpen is called with fojingKey before the web page opens with the i-th URL and the card
     * title.
     */
    private fun openFojingPage(urls: Array<String>, i: Int, title: String, v: View) {
        ActivityHelper.handleOpen(requireActivity(), AppConfig.fojingKey)
        WebViewActivity.start(context!!, urls[i], title)
    }

    /**
     * briefUrl is loaded straight into the embedded web view, while detailUrl is only stored for
     * openWeatherDetail.
     */
    private fun loadWeatherInfo() {
        val weatherInfo = RetrofitHelper.getApiService().getWeatherUrl()
        addCall(weatherInfo)
        weatherInfo.enqueue(object : Callback<WeatherInfo?> {
            override fun onResponse(
                call: Call<WeatherInfo?>,
                response: Response<WeatherInfo?>?
            ) {
                if (response?.body() != null && response.body()?.code == 200) {
                    weatherDetailUrl = response.body()?.data?.detailUrl
                    view!!.findViewById<NoClickWebView>(R.id.mWeatherWebView).loadUrl(response.body()?.data?.briefUrl)
                }
            }

            override fun onFailure(call: Call<WeatherInfo?>, t: Throwable) {
            }
        })
    }

    /**
     * Opens the stored detail page in WebViewActivity with a fixed title.
     */
    private fun openWeatherDetail(v: View) {
        if (!TextUtils.isEmpty(weatherDetailUrl)) WebViewActivity.start(context!!, weatherDetailUrl, "天气预报")
    }
}
