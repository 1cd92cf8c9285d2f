/*
 * Shows one listening list. On start it fetches the list's column details and its program contents
 * over HTTP with CommonRequest, parses each response with Gson, and hands the results to two
 * fragments in a tabbed ViewPager. A bottom control bar mirrors the SDK player: an
 * IXmPlayerStatusListener turns player events into this activity's PlaybackCallback methods and
 * into notify calls on the app's MediaService, which also calls this activity back once
 * registered. The player manager must be set up in initView before the initial play-state check,
 * and both the listener and the callback are removed in onDestroy.
 */
package com.talretra.client.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.orhanobut.logger.Logger
import app.player.PlaybackCallback

import app.main.common.ui.base.BaseActivity
import com.app.client.ui.fragment.DetailFragment
import com.app.client.ui.fragment.ProgramsFragment
import app.prefs.StatusBarUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.flyco.tablayout.SlidingTabLayout
import com.google.gson.Gson
import com.talretra.client.R
import com.talretra.client.XApplication
import com.talretra.client.bean.XiMaListeningDetailInfo
import com.talretra.client.bean.XiMaListeningListInfo
import com.talretra.client.service.mediaservice.MediaService
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack
import com.ximalaya.ting.android.opensdk.model.PlayableModel
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException

import java.util.ArrayList
import java.util.HashMap

/**
 * The PlaybackCallback methods are driven from two sides: MediaService calls them after
 * addCallback in initView, and the SDK status listener calls several of them directly.
 */
class XiMaListeningListActivity : BaseActivity(), PlaybackCallback {

    /**
     * Starts as an empty string and changes only once showColumnInfo finds at least one column;
     * getCoverUrlMiddle exposes it to callers.
     */
    private var coverUrlMiddle: String? = ""
    /**
     * Filled from the "id" extra that start() puts into the launching Intent; it is sent as "ids"
     * for the column request and as "id" for the contents request.
     */
    private var id = ""
    private var mediaService: MediaService? = null

    /**
     * Position matters: index 0 must stay ProgramsFragment and index 1 DetailFragment, because the
     * request callbacks cast by index.
     */
    private lateinit var fragments: MutableList<Fragment>

    private lateinit var xmPlayerManager: XmPlayerManager

    /**
     * Kept in a field so onDestroy can remove the same instance that was added.
     */
    private var iXmPlayerStatusListener: IXmPlayerStatusListener? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_xima_listening_list
    }

    override fun onBufferingUpdate(percent: Int) {}

    override fun onSeek(position: Int) {}

    override fun onPrepared() {}

    override fun onPlaybackResume() {}

    override fun onPlaybackStop() {}

    /**
     * Sets the icon that togglePlayback shows right after starting playback, and that initView
     * shows when nothing is playing.
     */
    override fun onPlaybackPause() {
        findViewById<ImageView>(R.id.iv_play).setImageDrawable(resources.getDrawable(R.drawable.fojinyinyue_zantian))
    }

    /**
     * Sets the icon that togglePlayback shows right after pausing, and that initView shows when
     * playback is already running.
     */
    override fun onReset() {
        findViewById<ImageView>(R.id.iv_play).setImageDrawable(resources.getDrawable(R.drawable.fojinyinyue_bofan))
    }


    /**
     * Converts to a percentage in float arithmetic, e.g. 30000 of 120000 ms gives 0.25 * 100 = 25.
     * A zero duration divides by 0f, giving NaN (converted to 0) or Infinity (converted to
     * Int.MAX_VALUE).
     */
    override fun onProgress(currentPosition: Long, duration: Long) {
        findViewById<ProgressBar>(R.id.progress).progress = (currentPosition / duration.toFloat() * 100).toInt()
    }

    /**
     * Refreshes the control bar title, cover and visibility for the track at the player's current
     * index.
     */
    override fun onComplete() {
        updateControlTitle()
    }

    /**
     * Both requests are fired at once and complete independently, so either fragment may be filled
     * first.
     */
    override fun initData() {
        id = intent.getStringExtra("id")
        requestColumns()
        requestContents()
    }

    override fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackClicked(it) }
        findViewById<TextView>(R.id.tv_page_title).text = "听单详情"
        StatusBarUtils.setTransparentStatusBar(this)

        initPlayerManager()

        // Titles are indexed by the same position as fragments, so both must keep the same order
        // and length.
        val titles = arrayOf("节目", "详情")
        fragments = ArrayList()
        fragments.add(ProgramsFragment())
        fragments.add(DetailFragment())

        // The adapter serves the pre-built fragment instances from the list rather than creating
        // new ones per position.
        findViewById<ViewPager>(R.id.mViewPager).adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
            override fun getCount(): Int {
                return fragments.size
            }

            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return titles[position]
            }
        }
        findViewById<SlidingTabLayout>(R.id.mSlidingTabLayout).setViewPager(findViewById<ViewPager>(R.id.mViewPager))
        // Until this assignment mediaService is null, so any listener event that arrives earlier
        // skips its notify call through the safe call.
        mediaService = (application as XApplication).getMediaService()
        mediaService?.addCallback(this)
        findViewById<View>(R.id.layout_control).setOnClickListener { openAudioPlayer(it) }
        findViewById<ImageView>(R.id.iv_cancel).setOnClickListener { stopPlayback(it) }
        findViewById<ImageView>(R.id.iv_play).setOnClickListener { togglePlayback(it) }
        // Sets the play button icon on entry and, if a track is playing, fills and shows the
        // control bar.
        if (xmPlayerManager.isPlaying) {
            onReset()
            updateControlTitle()
        } else {
            onPlaybackPause()
        }
    }

    /**
     * Unregisters from both the service and the player before the base teardown, so neither keeps
     * calling into this activity.
     */
    override fun onDestroy() {
        mediaService?.removeCallback(this)
        xmPlayerManager.removePlayerStatusListener(iXmPlayerStatusListener)
        super.onDestroy()
    }

    /**
     * Must run before anything reads xmPlayerManager, since the field is lateinit and the
     * isPlaying check in initView comes after this call.
     */
    private fun initPlayerManager() {
        xmPlayerManager = XmPlayerManager.getInstance(this)
        iXmPlayerStatusListener = object : IXmPlayerStatusListener {
            override fun onPlayStart() {
                mediaService?.notifyPlay()
            }

            override fun onPlayPause() {
                mediaService?.notifyPause()
            }

            override fun onSoundSwitch(lastModel: PlayableModel?, curModel: PlayableModel?) {
            }

            override fun onBufferingStop() {
                onPrepared()
            }

            override fun onPlayStop() {
            }

            override fun onSoundPlayComplete() {
            }

            // onComplete() itself calls updateControlTitle, so the title is set twice on each buffering
            // start.
            override fun onBufferingStart() {
                updateControlCover()
                onComplete()
                updateControlTitle()
            }

            override fun onPlayProgress(currentPosition: Int, duration: Int) {
                onProgress(currentPosition.toLong(), duration.toLong())
            }

            override fun onBufferProgress(percent: Int) {
                onBufferingUpdate(percent)
            }

            // Starts playback as soon as a track is prepared, so no separate play call is needed
            // from this screen.
            override fun onSoundPrepared() {
                xmPlayerManager.play()
            }

            // Errors are ignored here apart from returning false.
            override fun onError(exception: XmPlayerException?): Boolean {
                return false
            }
        }
        xmPlayerManager.addPlayerStatusListener(iXmPlayerStatusListener)
        updateControlCover()
    }

    private fun openAudioPlayer(view: View) {
        AudioPlayActivity.start(this, true)
    }

    /**
     * Stops the SDK player, tells the service it is paused, and hides the control bar until
     * updateControlTitle shows it again.
     */
    private fun stopPlayback(view: View) {
        xmPlayerManager.stop()
        mediaService?.notifyPause()
        findViewById<View>(R.id.layout_control).visibility = View.GONE
    }

    /**
     * Decides from the player's live state rather than from the icon, then swaps the icon to
     * match.
     */
    private fun togglePlayback(view: View) {
        if (xmPlayerManager.isPlaying) {
            xmPlayerManager.pause()
            onReset()
        } else {
            xmPlayerManager.play()
            onPlaybackPause()
        }
    }

    /**
     * Reads the current track by indexing the player's play list with currentIndex, so that index
     * must be valid for the list.
     */
    private fun updateControlTitle() {
        val tracks = xmPlayerManager.playList
        val trackModel = tracks[xmPlayerManager.currentIndex]
        findViewById<TextView>(R.id.tv_control_title).text = trackModel?.trackTitle
        findViewById<View>(R.id.layout_control).visibility = View.VISIBLE
        // Guards only the Glide load against a destroyed activity; the title and visibility above
        // are still set.
        if (!isDestroyed) {
            Glide.with(this)
                .load(mediaService?.getAudioPlayer()?.coverUrl)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .into(findViewById<ImageView>(R.id.iv_control_cover))
        }
    }

    /**
     * Loads the cover only while playing; when paused, the previous cover image stays.
     */
    private fun updateControlCover() {
        if (xmPlayerManager.isPlaying) {
            Glide.with(this)
                .load(mediaService?.getAudioPlayer()?.coverUrl)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .into(findViewById<ImageView>(R.id.iv_control_cover))
        }
    }

    /**
     * Runs a batch column lookup with the single list id. The last argument is the parser that
     * turns the raw response text into the bean passed to onSuccess.
     */
    private fun requestColumns() {
        val map = HashMap<String, String>()
        map["ids"] = id
        CommonRequest.baseGetRequest(
            "https://api.ximalaya.com/operation/batch_get_columns",
            map,
            object : IDataCallBack<XiMaListeningDetailInfo> {
                override fun onSuccess(t: XiMaListeningDetailInfo?) {
                    Logger.json(Gson().toJson(t))
                    // A null result is skipped; otherwise the same bean fills the detail tab and
                    // the header.
                    t?.let {
                        (fragments[1] as DetailFragment).showDetail(it)
                        showColumnInfo(it)
                    }
                }

                override fun onError(code: Int, errorStr: String) {
                    Logger.e(errorStr)
                }
            },
            { s -> parseColumns(s) }
        )

    }

    /**
     * 展示专辑详情
     */
    private fun showColumnInfo(xiMaColumnsInfo: XiMaListeningDetailInfo) {
        // Only the first column is used; an empty list leaves the title, cover and coverUrlMiddle
        // unchanged.
        if (xiMaColumnsInfo.columns.isNotEmpty()) {
            findViewById<TextView>(R.id.tv_title).text = xiMaColumnsInfo.columns[0].title
            coverUrlMiddle = xiMaColumnsInfo.columns[0].cover_url_middle
            Glide.with(this)
                .load(coverUrlMiddle)
                .into(findViewById<ImageView>(R.id.iv_cover))
        }
    }

    /**
     * Logs the raw JSON before Gson maps it onto the bean.
     */
    private fun parseColumns(s: String): XiMaListeningDetailInfo {
        Logger.json(s)
        return Gson().fromJson(s, XiMaListeningDetailInfo::class.java)
    }

    private fun requestContents() {
        val map = HashMap<String, String>()
        map["id"] = id
        map["page"] = "1"
        // Only the first page, with up to 200 items, is requested; further items are not fetched.
        map["count"] = "200"
        CommonRequest.baseGetRequest(
            "https://api.ximalaya.com/operation/browse_column_content",
            map,
            object : IDataCallBack<XiMaListeningListInfo> {
                override fun onSuccess(t: XiMaListeningListInfo?) {
                    Logger.json(Gson().toJson(t))
                    // Hands the whole parsed list to the programs tab at index 0.
                    t?.let {
                        (fragments[0] as ProgramsFragment).showPrograms(it)
                    }
                }

                override fun onError(code: Int, errorStr: String) {
                    Logger.e(errorStr)
                }
            },
            { s -> parseContents(s) }
        )
    }

    private fun parseContents(s: String): XiMaListeningListInfo {
        Logger.json(s)
        return Gson().fromJson(s, XiMaListeningListInfo::class.java)
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    companion object {

        /**
         * Puts the id under the same "id" key that initData reads.
         */
        fun start(context: Context, id: String) {
            val intent = Intent(context, XiMaListeningListActivity::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }

    /**
     * Returns null only if the column's cover_url_middle was null; before any column loads, it
     * returns the empty string.
     */
    fun getCoverUrlMiddle(): String? {
        return coverUrlMiddle
    }
}
