package app.main.common.ui.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import retrofit2.Call

/**
 * Sets the layout, then runs initData, initView and initListener in that order; calls added with
 * addCall are cancelled when the activity is destroyed.
 */
abstract class BaseActivity : AppCompatActivity() {

    private val calls = mutableListOf<Call<*>>()

    abstract fun getLayoutId(): Int

    abstract fun initData()

    abstract fun initView()

    open fun initListener() {
    }

    fun addCall(call: Call<*>) {
        calls.add(call)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initData()
        initView()
        initListener()
    }

    override fun onDestroy() {
        calls.forEach { it.cancel() }
        super.onDestroy()
    }
}
