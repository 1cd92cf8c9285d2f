/*
 * Shows a fixed title, a back button, the app name and BuildConfig's versionName.
 */
package com.talretra.client.ui.activity

import android.widget.ImageView
import android.widget.TextView
import app.config.BuildConfig
import app.main.common.ui.base.BaseActivity
import com.talretra.client.R

/** The app's name and version. */
class AboutusActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_aboutus

    /**
     * Nothing to load here, since every shown value is a resource or a compile-time constant.
     */
    override fun initData() {
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "关于我们"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_app_name).text = getString(R.string.app_name)
        // With versionName "4.0.0" the text reads 版本 4.0.0.
        findViewById<TextView>(R.id.tv_version).text = "版本 ${BuildConfig.versionName}"
    }
}
