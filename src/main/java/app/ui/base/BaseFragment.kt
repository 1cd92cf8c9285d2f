/*
 * Subclasses report their progress through showLoading, hideLoading and setDataLoaded. These flags
 * are all that onResume checks, so a subclass that never calls setDataLoaded(true) gets loadData
 * again on each resume.
 */
package app.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import retrofit2.Call

/**
 * Inflates getLayoutId, then runs initView, initListeners and initData; loadData runs when the
 * page is resumed while nothing is loaded yet and no load is running. Calls added with addCall are
 * cancelled with the view.
 */
abstract class BaseFragment : Fragment() {

    private val calls = mutableListOf<Call<*>>()
    private var dataLoaded = false
    private var loading = false

    abstract fun getLayoutId(): Int

    abstract fun initView(view: View, savedInstanceState: Bundle?)

    open fun initListeners() {
    }

    open fun initData() {
    }

    open fun loadData() {
    }

    /**
     * An override must call super, or loading stays false and onResume may start a second load
     * while one is running.
     */
    open fun showLoading() {
        loading = true
    }

    open fun hideLoading() {
        loading = false
    }

    open fun onFragmentHidden() {
    }

    fun isDataLoaded() = dataLoaded

    fun setDataLoaded(loaded: Boolean) {
        dataLoaded = loaded
    }

    fun isLoading() = loading

    fun addCall(call: Call<*>) {
        calls.add(call)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view, savedInstanceState)
        initListeners()
        initData()
    }

    override fun onResume() {
        super.onResume()
        // For example, the first resume with both flags false calls loadData. Coming back from
        // another screen after setDataLoaded(true) skips it.
        if (!isDataLoaded() && !isLoading()) {
            loadData()
        }
    }

    override fun onPause() {
        super.onPause()
        onFragmentHidden()
    }

    override fun onDestroyView() {
        calls.forEach { it.cancel() }
        // Clearing the list stops it from holding cancelled calls when the view is created again
        // for the same fragment.
        calls.clear()
        super.onDestroyView()
    }
}
