/*
 * Builds the settings screen, where initView wires each row of the layout to one action. The
 * actions open bundled policy pages in WebViewActivity, the about and suggestion screens, a social
 * share panel, the device app store page, or a cache wipe. loadData and initData are empty, so all
 * behaviour lives in the click listeners. The share flow depends on onActivityResult passing
 * results on to the share SDK.
 */
package com.talretra.client.ui.fragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import app.config.showToast
import app.ui.base.BaseFragment
import com.talretra.client.R
import com.talretra.client.ui.activity.AboutusActivity
import com.talretra.client.ui.activity.SuggestActivity
import com.talretra.client.ui.activity.WebViewActivity
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

/**
 * 设置相关页面
 */
class SettingFragment : BaseFragment() {


    override fun getLayoutId() = R.layout.fragment_setting

    override fun loadData() {
    }

    override fun initData() {
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<LinearLayout>(R.id.ll_yinsi).setOnClickListener {
            // Both policy rows load HTML files packaged in the app's assets and pass the page
            // title that WebViewActivity shows.
            WebViewActivity.start(
                context!!, "file:///android_asset/藏历佛历大全隐私政策.html", "隐私政策"
            )
        }

        requireView().findViewById<LinearLayout>(R.id.ll_fuwu).setOnClickListener {
            WebViewActivity.start(
                context!!, "file:///android_asset/藏历佛历大全APP服务协议.html", "服务协议"
            )
        }
        requireView().findViewById<LinearLayout>(R.id.ll_about_us).setOnClickListener {
            context?.startActivity(Intent(context, AboutusActivity::class.java))
        }
        requireView().findViewById<LinearLayout>(R.id.ll_recomment).setOnClickListener {
            // Builds a web link share card with the app name as title, a fixed description and the
            // launcher icon as thumbnail. It then opens the share panel limited to WeChat chat,
            // WeChat Moments and QQ. No callback is registered, so share success or failure is not
            // reported here.
            val web = UMWeb("http://api.sharehost.example:9090/h5/zangli/zangli_xiazaiAPP.html")
            web.title = getString(R.string.app_name)//标题
            web.description = "藏族同胞及佛弟子都喜欢使用的传统日历"//描述
            //缩略图
            web.setThumb(UMImage(activity, R.mipmap.ic_launcher))
            //分享
            ShareAction(activity)
                .withMedia(web)
                .setDisplayList(
                    SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ
                )
                .setCallback(null)
                .open()
        }
        requireView().findViewById<LinearLayout>(R.id.ll_good).setOnClickListener {
            try {
                // Opens this app's listing through the market scheme. If no installed app handles
                // it, startActivity throws ActivityNotFoundException and a toast says no app store
                // is installed. NEW_TASK lets the store open in its own task.
                val uri = Uri.parse("market://details?id=${context?.packageName}")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context?.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
                Toast.makeText(
                    context, "您的手机没有安装Android应用市场", Toast.LENGTH_SHORT
                ).show()
            }
        }
        requireView().findViewById<LinearLayout>(R.id.ll_clean).setOnClickListener { onCleanClick(it) }
        requireView().findViewById<LinearLayout>(R.id.ll_idea).setOnClickListener {
            startActivity(
                Intent(context, SuggestActivity::class.java)
            )
        }
    }

    private fun onCleanClick(v: View) {
        // Deletes every child of the cache directory recursively but keeps the directory itself.
        // If listFiles returns null, nothing is deleted but the toast is still shown.
        v.context.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
        v.context.showToast("缓存已清理")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes each result on to the share SDK so that a share started by the ShareAction in
        // initView can complete.
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data)
    }

}
