/*
 * Shows the columns returned by a Ximalaya open API request, filtered by the category type passed
 * to newInstance, in a list with a header whose animation opens the audio player. initView builds
 * the adapter and header and registers the fragment as a playback callback on the application's
 * MediaService. setUserVisibleHint calls loadData when the tab becomes visible and nothing is
 * loaded or loading. Playback callbacks show or hide the header animation, and onDestroyView
 * unregisters the callback.
 */
package app.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.config.AppConfig
import app.player.PlaybackCallback
import app.prefs.ActivityHelper
import app.ui.base.BaseFragment
import com.orhanobut.logger.Logger
import com.google.gson.Gson
import com.talretra.client.R
import com.talretra.client.XApplication
import com.talretra.client.bean.Column
import com.talretra.client.bean.XiMaColumnsInfo
import com.talretra.client.service.mediaservice.MediaService
import com.talretra.client.ui.activity.AudioPlayActivity
import com.talretra.client.ui.activity.XiMaListeningListActivity
import com.talretra.client.ui.adapter.XimaListeningRvAdapter
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager
import kotlinx.android.synthetic.main.fragment_xima_listening_tab.*
import kotlinx.android.synthetic.main.item_xima_pager_head.*
import kotlinx.android.synthetic.main.item_xima_pager_head.view.*

class XimaListeningFragment : BaseFragment(), PlaybackCallback {

    // Kept so onDestroyView can unregister the same service instance that initView registered
    // with.
    private var mediaService: MediaService? = null
    private var adapter: XimaListeningRvAdapter? = null
    companion object{
        /**
         * The type stored under "type" is what loadData filters on, so newInstance(3) lists only
         * columns whose operation_category id is 3.
         */
        fun newInstance(type: Int): Fragment {
            val fragment = XimaListeningFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_xima_listening_tab
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        mediaService = (activity?.application as XApplication).mediaService
        // Registration is paired with removeCallback in onDestroyView; onReset and onPlaybackPause
        // then toggle the header animation.
        mediaService?.addPlaybackCallback(this)
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        adapter = XimaListeningRvAdapter(ArrayList())
        // Tapping the header animation opens AudioPlayActivity and passes whether the Ximalaya
        // player is playing at that moment.
        val headView = LayoutInflater.from(context).inflate(R.layout.item_xima_pager_head, null)
        headView.animation_view.setOnClickListener {
            AudioPlayActivity.start(activity!!,XmPlayerManager.getInstance(context).isPlaying())
        }
        adapter?.addHeaderView(headView)
        mRecyclerView.adapter = adapter
        // The clicked row's column id is passed as a string to the list activity, after
        // ActivityHelper is set up with AppConfig.config.
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            ActivityHelper.setup(requireActivity(),AppConfig.config)
            XiMaListeningListActivity.start(context!!,this@XimaListeningFragment.adapter!!.data[position].id.toString() )
        }
    }

    override fun loadData()  {
        // If arguments are missing, type is null, no column id can match it, and the list ends up
        // empty.
        val type = arguments?.getInt("type")
        val map = HashMap<String, String>()
        map["scopes"] = "developer"
        map["count"] = "200"
        CommonRequest.baseGetRequest("http://api.ximalaya.com/openapi-gateway-app/operation/columns", map, object : IDataCallBack<XiMaColumnsInfo> {
            override fun onSuccess(columnsInfo: XiMaColumnsInfo?) {
                val columns = columnsInfo?.columns
                if (columns != null) {
                    // The flag is set only for a non-null column list, so a null response or an
                    // error leaves it unset and the next visible tab retries.
                    setDataLoaded(true)
                    val list = ArrayList<Column>()
                    for (column in columns) {
                        val category_id = column.operation_category.id
                        // only columns whose category is the fragment's type are listed
                        when (category_id.toInt()) {
                            // Columns of any other category fall through the when without being
                            // added.
                            type -> list.add(column)
                        }
                    }
                    // The list is replaced, not appended, so a reload does not duplicate rows.
                    adapter?.replaceData(list)
                }
            }

            // Errors are ignored, and the list keeps whatever it showed before.
            override fun onError(code: Int, message: String?) {
            }
        }) { json ->
            Logger.json(json)
            // The raw JSON is logged and then parsed into XiMaColumnsInfo, which is the value
            // onSuccess receives.
            Gson().fromJson(json, XiMaColumnsInfo::class.java)
        }
    }

    override fun onReset() {
       // The safe call skips the update when the header view is not present.
       animation_view?.visibility = View.VISIBLE
    }

    override fun onPlaybackPause() {
        animation_view?.visibility = View.GONE
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // Both checks together stop a second request while one is pending or after data has
            // arrived.
            if (!isDataLoaded() && !isLoading()) {
                loadData()
            }
        }
    }

    override fun onDestroyView() {
        mediaService?.removeCallback(this)
        super.onDestroyView()
    }

    // The remaining playback events do not affect this screen.
    override fun onPrepared() {
    }

    override fun onPlaybackStop() {

    }

    override fun onSeek(position: Int) {
    }

    override fun onPlaybackResume() {
    }

    override fun onBufferingUpdate(percent: Int) {
    }

    override fun onProgress(currentPosition: Long, duration: Long) {
    }

    override fun onComplete() {
    }
}
