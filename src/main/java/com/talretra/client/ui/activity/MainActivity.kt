/*
 * Hosts five fragments in a pager that only changes page through the bottom navigation bar, and
 * runs the app's start-up checks. initView builds the pages and applies the cached `showAllMenu`
 * flag right away. initData then requests the remote config, and its response can show or hide two
 * tabs, persist the ad channel and offer an update. Pressing back opens an exit dialog, which may
 * load a native ad into its own layout. Location tracking starts in initData and stops in
 * onDestroy.
 */
package com.talretra.client.ui.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import app.config.AppConfig
import app.config.BuildConfig
import app.network.RetrofitHelper
import app.config.showToast
import app.main.common.ui.base.BaseActivity
import app.main.common.ui.fragment.ChannelFragment
import com.talretra.client.ui.fragment.SettingFragment
import app.ui.fragment.WeatherFragment
import app.ui.fragment.XimaListeningFragment
import app.ui.fragment.ZangliCalendarFragment
import app.prefs.ActivityHelper
import app.prefs.LocationHolder
import app.prefs.PreferenceDelegate
import app.main.common.util.UpdateHelper
import app.prefs.VersionUtils
import app.util.DensityUtils
import com.qq.e.ads.nativ.ADSize
import com.qq.e.ads.nativ.NativeExpressAD
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.comm.util.AdError
import com.talretra.client.R
import com.talretra.client.XApplication
import com.talretra.client.bean.AppConfigDataInfo
import com.talretra.client.ui.view.BottomNavigationView
import com.talretra.client.ui.view.NoScrollViewPager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainActivity : BaseActivity() {

    private var mExitTime: Long = 0
    /**
     * Persisted under "showAllMenu" with a default of false, so the two optional tabs stay hidden
     * until a config response has once set it to true.
     */
    private var showAllMenu by PreferenceDelegate("showAllMenu", false)
    /**
     * Persisted preference with a default of 1; it is overwritten only when the config carries a
     * non-null `adChannel`.
     */
    private var adChannel by PreferenceDelegate("adChannel", 1)

    /**
     * The list order must match the bottom bar's tab order, because a tab position is passed
     * unchanged as the pager index.
     */
    val fragments = mutableListOf<Fragment>()

    companion object {
        fun start(mActivity: Activity) {
            val intent = Intent(mActivity, MainActivity::class.java)
            // The flag is set on the calling activity's window, not on the one being started.
            mActivity.window.setFlags(
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
            )
            mActivity.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun initView() {
        fragments.add(ZangliCalendarFragment())
        fragments.add(ChannelFragment())
        fragments.add(XimaListeningFragment.newInstance(1))
        fragments.add(WeatherFragment())
        fragments.add(SettingFragment())
        findViewById<BottomNavigationView>(R.id.mBottomNavigationView).setOnTabSelectorListener(object : BottomNavigationView.OnTabSelectorListener {
            override fun onTabSelected(position: Int) {
                // Passing false jumps straight to the page without the smooth-scroll animation.
                findViewById<NoScrollViewPager>(R.id.mViewPager).setCurrentItem(position, false)
            }

        })
        // Only the visible page reaches RESUMED.
        findViewById<NoScrollViewPager>(R.id.mViewPager).adapter = object : FragmentStatePagerAdapter(supportFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int) = fragments[position]

            override fun getCount() = fragments.size
        }
        // A limit equal to the page count (5) keeps every page alive, so the instances in
        // `fragments` stay the ones on screen and the `setShowFestival` calls reach them.
        findViewById<NoScrollViewPager>(R.id.mViewPager).offscreenPageLimit = fragments.size
        // The cached value is applied before the config request returns, so the tabs do not
        // flicker on each launch.
        if (showAllMenu) {
            showNavigationTabs()
        } else {
            hideNavigationTabs()
        }
    }

    override fun onBackPressed() {
        // Back never finishes the activity directly; leaving goes through the dialog's confirm
        // button.
        showExitDialog()
    }

    /**
     * 两秒内连按两次返回键退出
     */
    private fun exitByDoubleBack() {
        // With `mExitTime` at 0, the first press always gives a difference above 2000 ms and shows
        // the toast. A second press within 2 seconds finishes the activity.
        if (System.currentTimeMillis() - mExitTime > 2000L) {
            showToast("再按一次退出程序")
            mExitTime = System.currentTimeMillis()
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        // Location and helper cleanup runs before `super.onDestroy()`.
        LocationHolder.stop()
        ActivityHelper.release()
        super.onDestroy()
    }

    override fun initData() {
        loadAppConfig()
        // The config request is queued before location starts, and neither waits for the other.
        LocationHolder.start(this)
    }

    private fun loadAppConfig() {
        val call = RetrofitHelper.getApiService().getAppConfigData()
        addCall(call)
        call.enqueue(object : Callback<AppConfigDataInfo> {
            // On failure nothing changes: the cached `showAllMenu` and `adChannel` values stay in
            // effect.
            override fun onFailure(call: Call<AppConfigDataInfo>?, t: Throwable?) {
            }

            override fun onResponse(call: Call<AppConfigDataInfo>?, response: Response<AppConfigDataInfo>?) {
                response?.body()?.apply {
                    // A non-successful HTTP response has a null body, so only a parsed body with
                    // code 200 is applied.
                    if (code == 200) {
                        data?.let {
                            // The application receives the raw value, even null, while the
                            // preference below is updated only for a non-null value.
                            XApplication.setAdChannel(it.adChannel)
                            it.adChannel?.let {
                                adChannel = it
                            }
                            // Any value other than 1, including null, hides the tabs and stores
                            // false.
                            if (it.isShowAllMenu == 1) {
                                showNavigationTabs()
                                showAllMenu = true
                            } else {
                                hideNavigationTabs()
                                showAllMenu = false
                            }
                            it.appInfo?.let {
                                val versionUpdate = it.version
                                val downloadUrl = it.downloadUrl
                                var versionCompared = 0
                                // 与当前版本号比较，出错时视为无需更新
                                try {
                                    versionCompared = VersionUtils.compareVersion(BuildConfig.versionName, versionUpdate)
                                } catch (e: Exception) {
                                }
                                // The dialog needs a result of exactly -1. If compareVersion
                                // throws, the value stays 0 and no prompt appears. Because
                                // TextUtils.isEmpty treats null as empty, the `!!` calls below
                                // only run on non-null strings.
                                if (versionCompared == -1 && !TextUtils.isEmpty(versionUpdate) && !TextUtils.isEmpty(downloadUrl)) {
                                    showUpdateDialog(versionUpdate!!, downloadUrl!!, it.intro)
                                }
                            }
                        }
                    }
                }

            }
        })
    }

    /**
     * 显示menu
     */
    private fun showNavigationTabs() {
        // Both views are looked up inside the navigation bar by id; GONE removes them from its
        // layout, not just from sight.
        findViewById<BottomNavigationView>(R.id.mBottomNavigationView).findViewById<View>(R.id.bcv_ting).visibility =
            View.VISIBLE
        findViewById<BottomNavigationView>(R.id.mBottomNavigationView).findViewById<View>(R.id.bcv_tv).visibility =
            View.VISIBLE
        // The calendar's festival display follows the same flag as the two tabs.
        fragments.forEach {
            if (it is ZangliCalendarFragment) {
                it.setShowFestival(true)
            }
        }
    }

    private fun hideNavigationTabs() {
        findViewById<BottomNavigationView>(R.id.mBottomNavigationView).findViewById<View>(R.id.bcv_ting).visibility =
            View.GONE
        findViewById<BottomNavigationView>(R.id.mBottomNavigationView).findViewById<View>(R.id.bcv_tv).visibility =
            View.GONE
        fragments.forEach {
            if (it is ZangliCalendarFragment) {
                it.setShowFestival(false)
            }
        }
    }

    /**
     * 显示退出提醒
     */
    private fun showExitDialog() {
        val dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder.setNegativeButton("再用用") { dialogInterface, i ->
            dialogInterface.dismiss()
        }
        dialogBuilder.setPositiveButton("确认退出") { dialogInterface, i ->
            dialogInterface.dismiss()
            finish()
        }
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_home_exit, null)
        // Both the first and the second callback load the ad into the dialog's view; the third
        // does nothing.
        ActivityHelper.request(
            {
                loadNativeAd(dialogView)
            }, {
                loadNativeAd(dialogView)
            }, {})
        // The title is built from the `app_name` string resource.
        dialogView.findViewById<TextView>(R.id.tv_title).text = "您确认要退出${getString(R.string.app_name)}吗？"
        dialogBuilder.setView(dialogView)
        val dialog = dialogBuilder.create()
        dialog.show()
        // The window size is changed after `show()`, so it overrides the size the builder set up.
        // If the window is null, `params` stays null and the dialog keeps its default size.
        var params: WindowManager.LayoutParams? = null
        dialog.window?.let {
            params = it.attributes
        }
        // 300 dp is converted to pixels for the current screen density.
        params?.width = DensityUtils.dpToPx(300, this)
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog.window?.attributes = params
    }

    /**
     * 加载广点通三方广告
     *
     * @param view
     */
    private fun loadNativeAd(view: View) {
        val frameLayout = view.findViewById<RelativeLayout>(R.id.fl_ad_container)
        // Full width with automatic height lets the ad fill the container and size itself
        // vertically.
        val adSize = ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT)
        val nativeExpressAD = NativeExpressAD(this, adSize, AppConfig.getNativeAdPosId(), object : NativeExpressAD.NativeExpressADListener {
            override fun onNoAD(adError: AdError) {
            }

            override fun onRenderSuccess(nativeExpressADView: NativeExpressADView) {
            }

            override fun onADExposure(nativeExpressADView: NativeExpressADView) {
            }

            override fun onADClicked(nativeExpressADView: NativeExpressADView) {
            }

            // Only the first returned view is added to the container and rendered. An empty list
            // leaves the container as it was.
            override fun onADLoaded(list: List<NativeExpressADView>) {
                if (list.isNotEmpty()) {
                    val adView = list[0]
                    frameLayout.addView(adView)
                    adView.render()
                }
            }

            override fun onADOpenOverlay(nativeExpressADView: NativeExpressADView) {
            }

            override fun onADLeftApplication(nativeExpressADView: NativeExpressADView) {
            }

            override fun onRenderFail(nativeExpressADView: NativeExpressADView) {
            }

            override fun onADClosed(nativeExpressADView: NativeExpressADView) {
            }

            override fun onADCloseOverlay(nativeExpressADView: NativeExpressADView) {
            }

        })
        // Requests one ad, which matches the single view used in onADLoaded.
        nativeExpressAD.loadAD(1)
    }

    /**
     * 显示更新弹框
     * @param appNewVersion
     * @param downloadUrl
     * @param updateInfo
     */
    private fun showUpdateDialog(appNewVersion: String, downloadUrl: String, updateInfo: String?) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("升级提醒")
        // A null `updateInfo` gives a dialog with only a title and two buttons.
        builder.setMessage(updateInfo)
        builder.setPositiveButton("取消") { dialogInterface, i ->
            dialogInterface.dismiss()
        }
        // This button passes the version and URL checked in loadAppConfig to UpdateHelper, then
        // closes the dialog.
        builder.setNegativeButton("立刻升级") { dialogInterface, i ->
            UpdateHelper.startDownload(this, appNewVersion, downloadUrl)
            dialogInterface.dismiss()
        }
        builder.show()
    }

    /**
     * Left empty because the tab listener is already attached in initView.
     */
    override fun initListener() {
    }
}
