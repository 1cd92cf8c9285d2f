/*
 * Shows XmPlayerManager's current track and follows its state. initData gets the manager and the
 * caller's playing flag. initView draws the title, cover, button and progress once, then registers
 * statusListener, so later start, pause, stop, track-switch and progress events redraw those
 * parts. onDestroy removes the listener. The play button asks the manager whether it is playing
 * instead of reading the playing field.
 */
package com.talretra.client.ui.activity

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import app.main.common.ui.base.BaseActivity
import com.bumptech.glide.Glide
import com.talretra.client.R
import com.ximalaya.ting.android.opensdk.model.PlayableModel
import com.ximalaya.ting.android.opensdk.model.track.Track
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException

/** The player screen: the current track's title, cover and progress, with play/pause. */
class AudioPlayActivity : BaseActivity() {

    /**
     * Set in initData, which BaseActivity runs before initView, so initView can use it.
     */
    private lateinit var xmPlayerManager: XmPlayerManager
    private var playing = false

    private val statusListener = object : IXmPlayerStatusListener {
        override fun onPlayStart() = showPlaying(true)

        override fun onPlayPause() = showPlaying(false)

        override fun onPlayStop() = showPlaying(false)

        override fun onSoundPlayComplete() {
        }

        override fun onSoundPrepared() {
        }

        override fun onSoundSwitch(lastModel: PlayableModel?, curModel: PlayableModel?) = showTrack()

        override fun onBufferingStart() {
        }

        override fun onBufferingStop() {
        }

        override fun onBufferProgress(percent: Int) {
        }

        override fun onPlayProgress(currPos: Int, duration: Int) = showProgress(currPos, duration)

        override fun onError(exception: XmPlayerException?): Boolean = false
    }

    override fun getLayoutId(): Int = R.layout.activity_audio_play

    override fun initData() {
        xmPlayerManager = XmPlayerManager.getInstance(this)
        // The button's first state comes from the caller, so it is right before any status event
        // arrives.
        playing = intent.getBooleanExtra("isPlaying", false)
    }

    override fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.iv_play).setOnClickListener {
            if (xmPlayerManager.isPlaying) xmPlayerManager.pause() else xmPlayerManager.play()
        }
        showTrack()
        showPlaying(playing)
        showProgress(xmPlayerManager.playCurrPosition, xmPlayerManager.duration)
        // Registered after the first draw. onDestroy removes it so that events stop reaching this
        // screen.
        xmPlayerManager.addPlayerStatusListener(statusListener)
    }

    override fun onDestroy() {
        xmPlayerManager.removePlayerStatusListener(statusListener)
        super.onDestroy()
    }

    private fun showTrack() {
        // A null current sound leaves the title empty and no cover loaded.
        val track = xmPlayerManager.currSound as Track?
        findViewById<TextView>(R.id.tv_title).text = track?.trackTitle
        Glide.with(this).load(track?.coverUrlMiddle).into(findViewById<ImageView>(R.id.iv_cover))
    }

    /** As the control bar of the column screen: fojinyinyue_bofan while playing. */
    private fun showPlaying(playing: Boolean) {
        findViewById<ImageView>(R.id.iv_play).setImageResource(
            if (playing) R.drawable.fojinyinyue_bofan else R.drawable.fojinyinyue_zantian
        )
    }

    private fun showProgress(position: Int, duration: Int) {
        // Percent of the track played, multiplied in Long so that position times 100 cannot
        // overflow Int: 90000 ms of 360000 gives 25. A duration of zero or less shows 0.
        findViewById<ProgressBar>(R.id.progress).progress = if (duration > 0) (position * 100L / duration).toInt() else 0
    }

    companion object {
        /**
         * Launching through this sets the isPlaying extra that initData reads.
         */
        fun start(activity: Activity, isPlaying: Boolean) {
            val intent = Intent(activity, AudioPlayActivity::class.java)
            intent.putExtra("isPlaying", isPlaying)
            activity.startActivity(intent)
        }
    }
}
