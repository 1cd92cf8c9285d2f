/*
 * Drives a calendar screen in which choosing a day sends two network requests, and their results
 * fill the date-detail and sunlight text views. A one-time weather request loads a brief page into
 * an embedded web view and keeps a detail link for later taps. City changes go through
 * LocationHolder: a dialog built from an asset JSON list writes coordinates into it and posts to
 * its live data, which this fragment observes to refresh the city label and sun info. A date
 * picker and a today button move the calendar, and a toggle switches the week bar and the current
 * month page between display modes. Every request is handed to addCall before enqueue, and
 * callbacks touch views only for a non-null body with code 200.
 */
package com.talretra.client.ui.fragment

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.haibin.calendarview.CalendarView
import com.talretra.client.R
import com.talretra.client.bean.CalendarExtrainfo
import com.talretra.client.bean.CalendarSunInfo
import com.talretra.client.bean.City
import com.talretra.client.bean.WeatherInfo
import com.talretra.client.ui.activity.SettingActivity
import com.talretra.client.ui.activity.WebViewActivity
import com.talretra.client.ui.adapter.CityChooseRvAdapter
import app.ui.base.BaseFragment
import com.talretra.client.ui.view.calendar.CustomMonthZangliView
import com.talretra.client.ui.view.calendar.CustomWeekZangliBar
import com.talretra.client.utils.SpannableUtil
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.haibin.calendarview.Calendar as CalendarEntity
import app.config.AppConfig
import app.network.RetrofitHelper
import app.prefs.AssetFileUtils
import app.prefs.ActivityHelper
import app.prefs.LocationHolder
import kotlinx.android.synthetic.main.fragment_zangli_calendar.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class CalendarZangliFragment : BaseFragment() {

    /**
     * Rebuilt on every showCityDialog call; a still-showing previous instance is dismissed first.
     */
    private var cityChooseDialog: Dialog? = null 
    /**
     * Assigned by showTimePicker; the custom Back-to-today, Cancel and OK buttons all act through
     * this reference.
     */
    private var pvCustomTime: TimePickerView? = null//时间选择器 
    /**
     * Starts false, so the festival layout stays hidden until setFestivalVisible(true) is called.
     */
    private var isShowFestival = false //是否显示节庆
    /**
     * Set only by a successful weather response; until then onWeatherClick does nothing.
     */
    private var weatherDetailUrl: String? = null

    /**
     * Its output is both the parameter for loadExtraInfo and the key looked up in the month view's
     * infoMap, so both sides depend on this one pattern.
     */
    private val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")

    override fun getLayoutId(): Int {
        return R.layout.fragment_zangli_calendar
    }

    /**
     * Weather is fetched here once and does not depend on the selected date.
     */
    override fun initData() {
        loadWeather()
    }

    @SuppressLint("SetTextI18n", "SetJavaScriptEnabled")
    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Moves the calendar to today so that the selectedCalendar read further down starts from
        // the current day.
        calendarView.scrollToCurrent()
        calendarView.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarOutOfRange(calendar: CalendarEntity?) {

            }

            // Runs for every selection, clicked or programmatic; sun info uses only the stored
            // coordinates, so it is re-requested but does not vary with the date.
            override fun onCalendarSelect(calendar: CalendarEntity, isClick: Boolean) {
                val date = simpleDateFormat.format(calendar.timeInMillis)
                //获取额外信息
                loadExtraInfo(date)
                //获取日照信息
                loadSunInfo()
            }

        })
        tv_today.setOnClickListener(this::onTodayClick)
        tv_zangyu.setOnClickListener(this::onZangyuClick)
        tv_city.setOnClickListener(this::onCityClick)
        tv_choose_city.setOnClickListener(this::onChooseCityClick)
        tv_setting.setOnClickListener(this::onSettingClick)
        iv_time_selector.setOnClickListener(this::onTimeSelectorClick)


        // The order matters: card i opens cardUrls[i] in bindCardClicks.
        val cardViews = arrayOf<View>(cv_1, cv_2, cv_3, cv_4, cv_5, cv_6, cv_7, cv_8, cv_9)
        bindCardClicks(cardViews)
        tv_city.text = LocationHolder.location
        // Loads details for the already-selected date directly, without waiting for a select
        // callback.
        val date = simpleDateFormat.format(calendarView.selectedCalendar.timeInMillis)
        //获取额外信息
        loadExtraInfo(date)
        loadSunInfo()
        // With the fragment as owner, the observer follows its lifecycle; each posted city name
        // updates the label and re-requests sun info.
        LocationHolder.locationLiveData.observe(this, Observer { city ->
            onCitySelected(city)
        })
        // Applies the initial hidden state of the festival layout.
        updateFestivalVisibility()

        // Enables script in the web view that later shows the brief weather page.
        mWeatherWebView.settings.javaScriptEnabled = true

        fl_weather.setOnClickListener(this::onWeatherClick)
        // The label uses the year from the device clock, not the year the calendar is showing.
        val calendar: Calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        tv_buddhist_festival.text = "${year}年\n佛教节日"

    }

    /**
     * Requests sun times for LocationHolder's current longitude and latitude and writes a
     * three-line summary into tv_time, with the midday entry highlighted through SpannableUtil.
     */
    private fun loadSunInfo() {
        val call =
            RetrofitHelper.getApiService().getCalendarSunInfo(
                LocationHolder.longitude.toString(),
                LocationHolder.latitude.toString()
            ) 
        addCall(call)
        call.enqueue(object : Callback<CalendarSunInfo> {
            @SuppressLint("SetTextI18n")
            override fun onResponse(
                call: Call<CalendarSunInfo>?,
                response: Response<CalendarSunInfo>?
            ) {
                val body = response?.body()
                // A non-200 code, a null body or a failure leaves the previous text unchanged.
                if (body != null && body.code == 200) {
                    val sunInfo = body.data
                    val msg = StringBuilder()
                    msg.append("天亮：").append(formatTime(sunInfo?.tianLiang))
                    msg.append("   日出：").append(formatTime(sunInfo?.riChu))
                    msg.append("   昼长：").append(formatTime(sunInfo?.zhouChang))
                    msg.append("\n日中：").append(formatTime(sunInfo?.zhengWu))
                    msg.append("   日落：").append(formatTime(sunInfo?.riLuo))
                    msg.append("\n经度：").append(LocationHolder.longitude)
                    msg.append("   纬度：").append(LocationHolder.latitude)
                    // The highlight target is built with the same formatTime call as the text
                    // inside msg, so the two substrings match exactly; null fields format to an
                    // empty string on both sides.
                    val spannableString = SpannableUtil.highlightText(
                        Color.parseColor("#C69B2D"),
                        msg.toString(),
                        "日中：${formatTime(sunInfo?.zhengWu)}"
                    )
                    tv_time.text = spannableString
                }

            }

            override fun onFailure(call: Call<CalendarSunInfo>?, t: Throwable?) {
            }
        })
    }

    private fun onWeatherClick(view: View) {
        if (!weatherDetailUrl.isNullOrEmpty()) {
            WebViewActivity.start(requireContext(), weatherDetailUrl, "天气预报")
        }
    }


    private fun onTimeSelectorClick(view: View) {
        showTimePicker()
    }

    /**
     * Called by the locationLiveData observer with each posted name.
     */
    private fun onCitySelected(city: String?) {
        tv_city.text = city
        loadSunInfo()
    }

    private fun onTodayClick(view: View) {
        calendarView.scrollToCurrent()
    }

    private fun onZangyuClick(view: View) {
        // Flips the static zangYuModel flag on the week bar, then redraws only the month page that is
        // showing, found by its pager-position tag; the button text is then set from the new flag
        // value.
        calendarView.findViewById<CustomWeekZangliBar>(R.id.ll_week).setZangYuModel(!CustomWeekZangliBar.zangYuModel)
        (calendarView.monthViewPager.findViewWithTag<View>(calendarView.monthViewPager.currentItem) as CustomMonthZangliView).invalidate()
        tv_zangyu.text = if (CustomWeekZangliBar.zangYuModel) "汉" else "藏"
    }


    private fun onCityClick(view: View) {
        showCityDialog()
    }

    private fun onChooseCityClick(view: View) {
        showCityDialog()
    }

    private fun onSettingClick(view: View) {
        SettingActivity.start(requireContext())
    }


    /**
     * Each card's title is read once, at binding time, from its first child TextView with line
     * breaks removed; the casts throw unless the card is a ViewGroup whose first child is a
     * TextView.
     */
    private fun bindCardClicks(cardViews: Array<View>) {
        val cardUrls = arrayOf<String?>(
            "http://api.calendar.example:9090/h5/fojing/A_008.html",
            "http://api.calendar.example:9090/h5/fojing/A_005.html",
            "http://www.calendar.example:9090/h5/fojing/A_000.html",
            "http://api.calendar.example:9090/h5/fojing/A_006.html",
            "http://api.calendar.example:9090/h5/fojing/A_004.html",
            "http://api.calendar.example:9090/h5/fojing/A_001.html",
            "http://api.calendar.example:9090/h5/fojing/A_003.html",
            "http://api.calendar.example:9090/h5/fojing/A_002.html",
            "http://api.calendar.example:9090/h5/fojing/A_007.html"
        )
        for (i in cardViews.indices) {
            val viewGroup = cardViews[i] as ViewGroup
            //获取第一个TextView
            val textView = viewGroup.getChildAt(0) as TextView
            val title = textView.text.toString().replace("\n", "")
            viewGroup.setOnClickListener {
                // Applies AppConfig to the activity on every card tap, before the web page opens.
                ActivityHelper.setup(requireActivity(), AppConfig.config)
                WebViewActivity.start(requireContext(), cardUrls[i], title)
            }
        }
    }

    private fun loadWeather() {
        val call =
            RetrofitHelper.getApiService().getWeatherUrl()
        addCall(call)
        call.enqueue(object : Callback<WeatherInfo> {
            @SuppressLint("SetTextI18n")
            override fun onResponse(
                call: Call<WeatherInfo>?,
                response: Response<WeatherInfo>?
            ) {
                val body = response?.body()
                if (body != null && body.code == 200) {
                    // The detail URL is kept for onWeatherClick, while the brief URL is shown
                    // right away in the embedded view.
                    weatherDetailUrl = body.data?.detailUrl
                    val briefUrl = body.data?.briefUrl
                    mWeatherWebView.loadUrl(briefUrl)
                }
            }

            override fun onFailure(call: Call<WeatherInfo>?, t: Throwable?) {
            }
        })
    }

    /**
     * 显示城市弹窗
     */
    private fun showCityDialog() {
        // Only one city dialog exists at a time, because the old one is dismissed before the field
        // is replaced.
        if (cityChooseDialog?.isShowing == true) cityChooseDialog?.dismiss()
        cityChooseDialog = Dialog(requireContext())
        cityChooseDialog!!.setContentView(R.layout.dialog_choose_city)
        val mRecyclerView = cityChooseDialog!!.findViewById<RecyclerView>(R.id.mRecyclerView)
        mRecyclerView.layoutManager = GridLayoutManager(context, 3)
        // The city list is read and parsed again each time the dialog opens; if parsing yields
        // null, the dialog is never shown.
        val cityListStr = AssetFileUtils.readAsset(context, "location_point.json")
        val cityData = Gson().fromJson<ArrayList<City>>(cityListStr, object : TypeToken<ArrayList<City>>() {}.type)
        if (cityData != null) {
            val cityChooseRvAdapter = CityChooseRvAdapter(cityData)
            mRecyclerView.adapter = cityChooseRvAdapter

            cityChooseRvAdapter.setOnItemChildClickListener { _, _, position ->
                onCityItemClick(cityChooseRvAdapter, position)
            }
            cityChooseDialog?.show()
        }
    }

    /**
     * Stores the chosen location fields and then posts location; because postValue delivers later
     * on the main thread, onCitySelected runs after this method has dismissed the dialog.
     */
    private fun onCityItemClick(cityChooseRvAdapter: CityChooseRvAdapter, position: Int) {
        LocationHolder.location = cityChooseRvAdapter.getItem(position).location
        LocationHolder.latitude = cityChooseRvAdapter.getItem(position).lat
        LocationHolder.longitude = cityChooseRvAdapter.getItem(position).lon
        LocationHolder.hasChosenLocation = true
        LocationHolder.locationLiveData.postValue(LocationHolder.location)
        cityChooseDialog?.dismiss()
    }

    /**
     * 显示时间选择器
     */
    private fun showTimePicker() {

        //时间选择器 ，自定义布局
        val selectedDate = Calendar.getInstance()//系统当前时间

        // The allowed range covers whole years from start to end.
        val startDate = Calendar.getInstance()
        startDate.set(2000, Calendar.JANUARY, 1)
        val endDate = Calendar.getInstance()
        endDate.set(2050, Calendar.DECEMBER, 31)
        pvCustomTime =
            TimePickerBuilder(
                context
            ) { date, _ ->
                //选中事件回调
                onDateSelected(date)

            }
                .setDate(selectedDate)
                .setRangeDate(startDate, endDate)
                .setLayoutRes(
                    R.layout.pickerview_custom_time
                ) { v ->
                    bindPickerButtons(v)
                }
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
     * Receives the date chosen in the picker. Calendar.MONTH is zero-based and gets +1 for
     * scrollToCalendar; for example, MONTH 2 is passed as 3.
     */
    private fun onDateSelected(date: Date) {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = date.time
        calendarView?.scrollToCalendar(
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH) + 1,
            calendar.get(Calendar.DAY_OF_MONTH),
            false
        )
    }

    /**
     * Connects the three buttons of the custom picker layout; all of them act on pvCustomTime.
     */
    private fun bindPickerButtons(v: View) {
        val tv_back_today = v.findViewById<TextView>(R.id.tv_back_today)
        val tv_cancel = v.findViewById<TextView>(R.id.tv_cancel)
        val tv_ok = v.findViewById<TextView>(R.id.tv_ok)
        tv_back_today.setOnClickListener(this::onBackTodayClick)
        tv_cancel.setOnClickListener(this::onPickerCancelClick)
        tv_ok.setOnClickListener(this::onPickerOkClick)
    }

    /**
     * Resets the picker wheels to now without confirming or closing.
     */
    private fun onBackTodayClick(view: View) {
        val date = Calendar.getInstance()
        date.timeInMillis = System.currentTimeMillis()
        pvCustomTime?.setDate(date)
    }

    private fun onPickerCancelClick(view: View) {
        pvCustomTime?.dismiss()
    }

    /**
     * returnData fires the builder's callback, which calls onDateSelected, before the picker
     * closes.
     */
    private fun onPickerOkClick(view: View) {
        pvCustomTime?.returnData()
        pvCustomTime?.dismiss()
    }

    /**
     * Keeps hours and minutes from a three-part time: "06:12:30" becomes "06:12". Any other shape,
     * such as "06:12", is returned unchanged, and null or empty gives "".
     */
    private fun formatTime(strTime: String?): String {
        if (TextUtils.isEmpty(strTime)) return ""
        val split = strTime?.split(":")
        if (split?.size == 3) {
            return split[0] + ":" + split[1]
        }
        return strTime!!
    }

    /**
     * If the fragment has no view yet, the null-checked chain skips the update and the flag is
     * applied on the next call.
     */
    private fun updateFestivalVisibility() {
        view?.findViewById<LinearLayout>(R.id.layout_festival)?.visibility =
            if (isShowFestival) View.VISIBLE else View.GONE
    }

    /**
     * Requests details for a date string in simpleDateFormat's pattern and uses the same string to
     * look up the Tibetan festival in the month view that is showing.
     */
    private fun loadExtraInfo(time: String) {
        val call = RetrofitHelper.getApiService().getCalendarExtrainfo(time)
        addCall(call)
        call.enqueue(object : Callback<CalendarExtrainfo> {
            override fun onResponse(
                call: Call<CalendarExtrainfo>?,
                response: Response<CalendarExtrainfo>?
            ) {
                val body = response?.body()
                if (body != null && body.code == 200) {
                    val extraInfo = body.data
                    val dashijian = extraInfo?.dashijian
                    val gongliriqi = extraInfo?.gongliriqi
                    // Returns without updating anything if there is no pager; the page showing is
                    // found by its currentItem tag and cast to CustomMonthZangliView.
                    val monthViewPager = calendarView.monthViewPager ?: return
                    val customMonthZangliView =
                        monthViewPager.findViewWithTag<View>(
                            calendarView.monthViewPager.currentItem
                        ) as CustomMonthZangliView
                    val festivalInfos = customMonthZangliView.infoMap
                    val festival = festivalInfos?.get(time)?.tibetFestival ?: ""
                    val s = extraInfo?.zangli + "   " + festival + "   " + extraInfo?.meritsValue
                    // An empty or missing event text shows as "--".
                    tv_dashijian.text = if (TextUtils.isEmpty(dashijian)) "--" else dashijian
                    tv_gongli.text = gongliriqi
                    tv_zangli.text = s
                    tv_nongli.text = extraInfo?.nongli
                }
            }

            override fun onFailure(call: Call<CalendarExtrainfo>?, t: Throwable?) {
            }
        })
    }


    override fun onFragmentHidden() = Unit

    /**
     * Stores the flag and applies it at once, so it can be called before or after the view exists.
     */
    fun setFestivalVisible(show: Boolean) {
        isShowFestival = show
        updateFestivalVisibility()
    }
}
