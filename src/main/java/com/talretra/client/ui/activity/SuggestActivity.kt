/*
 * Feedback screen: the commit button checks the typed text, allows one submission per calendar day
 * based on the last accepted time, then posts the text to the feedback endpoint. The callback
 * saves the time and closes the screen only when the response body reports code 200. Any other
 * outcome shows a failure toast.
 */
package com.talretra.client.ui.activity

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.config.AppConfig
import app.config.showToast
import app.network.RetrofitHelper
import app.prefs.PreferenceDelegate
import app.main.common.ui.base.BaseActivity
import com.talretra.client.R
import com.talretra.client.bean.BaseNet
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Calendar

class SuggestActivity : BaseActivity() {

    /**
     * Millisecond timestamp of the last accepted submission, read and written through
     * PreferenceDelegate under key feedback_time. The default 0 falls in 1970, so it never matches
     * today.
     */
    private var feedbackTime by PreferenceDelegate("feedback_time", 0L)

    override fun getLayoutId(): Int = R.layout.activity_suggest

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "意见反馈"

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tv_commit).setOnClickListener {
            val content = findViewById<EditText>(R.id.et_content).text.toString().trim()
            // Length is counted after trimming, so ten spaces plus one letter is rejected.
            if (content.length < 10) {
                showToast("请输入最少10个字")
                return@setOnClickListener
            }

            // Only one submission per calendar day
            val lastSubmitCalendar = Calendar.getInstance()
            lastSubmitCalendar.timeInMillis = feedbackTime
            val cal = Calendar.getInstance()
            cal.timeInMillis = System.currentTimeMillis()
            // Both calendars use the default time zone. For example, a submission at 23:59
            // followed by a try at 00:01 differs in DATE, so the second one goes through.
            if (lastSubmitCalendar[Calendar.YEAR] == cal[Calendar.YEAR] && lastSubmitCalendar[Calendar.MONTH] == cal[Calendar.MONTH] && lastSubmitCalendar[Calendar.DATE] == cal[Calendar.DATE]) {
                showToast("今天已经提交过了，请明天再来吧~")
                return@setOnClickListener
            }

            val call: Call<BaseNet> = RetrofitHelper.getApiService().postFeedback(
                AppConfig.baseUrl() + "calendar/app/feedback",
                content
            )
            addCall(call)
            call.enqueue(object :
                Callback<BaseNet?> {
                override fun onResponse(call: Call<BaseNet?>, response: Response<BaseNet?>) {
                    // Success is judged by the body's code field. Only this branch updates
                    // feedbackTime, so failed attempts don't use up the day.
                    if (response.body() != null && response.body()?.code == 200) {
                        feedbackTime = System.currentTimeMillis()
                        this@SuggestActivity.showToast(
                            "提交成功，感谢您的反馈！"
                        )
                        finish()
                    } else {
                        this@SuggestActivity.showToast(
                            "提交失败，请稍后重试"
                        )
                    }
                }

                override fun onFailure(call: Call<BaseNet?>, t: Throwable) {
                    this@SuggestActivity.showToast("提交失败，请稍后重试")
                }
            })
        }
    }

    override fun initData() {
    }
}
