/*
 * Lists audio columns fetched from a remote endpoint in a RecyclerView that has a Lottie header.
 * initView registers the fragment with the application's MediaService as a PlaybackCallback,
 * builds the adapter and header, and hooks item clicks. Loading starts from setUserVisibleHint
 * once the tab becomes visible, and the parsed column list then replaces the adapter's data.
 * Header taps open AudioPlayActivity with the player's current playing flag, and item-child taps
 * open XiMaListeningListActivity for the column at that position.
 */
package com.talretra.client.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.talretra.client.R
import com.talretra.client.XApplication
import com.talretra.client.bean.XiMaColumnsInfo
import com.talretra.client.service.mediaservice.MediaService
import com.talretra.client.ui.activity.AudioPlayActivity
import com.talretra.client.ui.activity.XiMaListeningListActivity
import com.talretra.client.ui.adapter.XimaListeningRvAdapter
import app.ui.base.BaseFragment
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager
import com.orhanobut.logger.Logger
import app.player.PlaybackCallback
import app.config.AppConfig
import app.prefs.ActivityHelper
import java.util.HashMap

/**
 * 喜马拉雅收听栏目
 */
class XiMaListeningTabFragment : BaseFragment(), PlaybackCallback {

    /**
     * Obtained from the application in initView, where this fragment registers itself as its play
     * state listener.
     */
    private var mediaService: MediaService? = null

    /**
     * Created in initView and filled by the success callback in loadData; onColumnItemClick reads
     * its data by position, so it must exist before any click.
     */
    private var adapter: XimaListeningRvAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_xima_listening_tab
    }

    /**
     * Both loading toggles look up the animation_view id in the fragment's own view and do nothing
     * while that view is null.
     */
    override fun showLoading() {
        view?.findViewById<LottieAnimationView>(R.id.animation_view)?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        view?.findViewById<LottieAnimationView>(R.id.animation_view)?.visibility = View.GONE
    }

    override fun loadData() {
        val params: MutableMap<String, String> = HashMap()
        params["scopes"] = "developer"
        // Asks for up to 200 columns in the developer scope in a single request.
        params["count"] = "200"

        CommonRequest.baseGetRequest(
            "http://api.ximalaya.com/openapi-gateway-app/operation/columns",
            params,
            object : IDataCallBack<XiMaColumnsInfo> {
                override fun onSuccess(info: XiMaColumnsInfo?) {
                    // A null result leaves the list as it is; otherwise the whole data set is
                    // replaced, not appended to.
                    info?.let {
                        adapter?.replaceData(info.columns)
                    }
                }

                override fun onError(errorCode: Int, errorMsg: String?) {
                }
            },
            { s ->
                // 打印返回的 JSON 后解析
                Logger.json(s)
                // The value this lambda returns, parsed by Gson into XiMaColumnsInfo, is the
                // converted response; a malformed string makes fromJson throw.
                Gson().fromJson(s, XiMaColumnsInfo::class.java)
            }
        )
    }

    override fun initListeners() {
    }

    companion object Factory {

        /**
         * Packs type into the arguments bundle under the key "type" before returning the new
         * fragment.
         */
        fun newInstance(type: Int): Fragment {
            val fragment: Fragment = XiMaListeningTabFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * 点击播放
         */
        private fun openAudioPlay(
            fragment: XiMaListeningTabFragment,
            view: View
        ) {
            // Whether the player is playing is read at tap time from the XmPlayerManager instance
            // and passed on to the activity.
            AudioPlayActivity.start(fragment.requireActivity(), XmPlayerManager.getInstance(XApplication.context()).isPlaying)
        }

        /**
         * 点击栏目Item
         */
        private fun onColumnItemClick(
            fragment: XiMaListeningTabFragment,
            adapter: BaseQuickAdapter<*, *>,
            view: View,
            position: Int
        ) {
            // The click is recorded together with the app channel before the list screen is
            // opened.
            ActivityHelper.setup(fragment.requireActivity(), AppConfig.channel())
            XiMaListeningListActivity.start(
                fragment.requireContext(),
                fragment.adapter!!.data[position].id.toString()
            )
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // The cast requires an attached activity whose application is an XApplication; a null
        // activity or another application type makes it throw.
        mediaService = (activity?.application as XApplication).getMediaService()
        mediaService?.addPlaybackCallback(this)

        // 初始化 RecyclerView
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager =
            LinearLayoutManager(context)
        adapter = XimaListeningRvAdapter(ArrayList())

        // 添加头部
        val headView = LayoutInflater.from(requireContext()).inflate(R.layout.item_xima_pager_head, null)
        val animationView = headView.findViewById<LottieAnimationView>(R.id.animation_view)
        animationView.setOnClickListener { openAudioPlay(this@XiMaListeningTabFragment, it) }
        // The header is added before the adapter is set on the RecyclerView, so it shows above the
        // columns from the first layout.
        adapter?.addHeaderView(headView)

        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).adapter = adapter

        adapter?.setOnItemChildClickListener { adapter, view, position ->
            onColumnItemClick(
                this@XiMaListeningTabFragment,
                adapter,
                view,
                position
            )
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // A request starts only when the tab becomes visible and BaseFragment reports no finished
        // load and none in progress, so swiping back to the tab does not fire repeat requests.
        if (isVisibleToUser && !isDataLoaded() && !isLoading()) { // 当前Fragment展示
            loadData()
        }
    }

    override fun onDestroyView() {
        mediaService?.removeCallback(this)
        super.onDestroyView()
    }

    override fun onSeek(position: Int) {
    }

    override fun onPlaybackStop() {
    }

    override fun onReset() {
    }

    override fun onProgress(currentPosition: Long, duration: Long) {
    }

    override fun onComplete() {
    }

    override fun onBufferingUpdate(percent: Int) {
    }

    override fun onPrepared() {
    }

    override fun onPlaybackPause() {
    }

    override fun onPlaybackResume() {
    }
}
