/*
 * Hosts the settings screen. It sets the title and back button and puts a SettingFragment into
 * fl_container.
 */
package com.talretra.client.ui.activity

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import app.main.common.ui.base.BaseActivity
import com.talretra.client.R
import com.talretra.client.ui.fragment.SettingFragment

/** Hosts SettingFragment under a title bar. */
class SettingActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SettingActivity::class.java))
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_setting

    override fun initData() {
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "设置"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        // Adds the fragment only on first creation. After recreation the fragment manager restores
        // the old one, and adding again would show two settings lists.
        if (supportFragmentManager.findFragmentById(R.id.fl_container) == null) {
            supportFragmentManager.beginTransaction().add(R.id.fl_container, SettingFragment()).commit()
        }
    }
}
