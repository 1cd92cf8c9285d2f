package com.talretra.client.service.mediaservice

import app.player.PlaybackCallback
import app.player.PlaybackListener
import app.player2.AudioPlayer
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Owns the shared AudioPlayer as its PlaybackListener and passes the player's events on to the
 * registered PlaybackCallbacks; the player's onStart reaches them as onReset.
 */
class MediaService : PlaybackListener {

    private val player: AudioPlayer = AudioPlayer.getInstance()
    private val callbacks = CopyOnWriteArrayList<PlaybackCallback>()

    init {
        player.setMediaControl(this)
    }

    fun getAudioPlayer(): AudioPlayer = player

    fun addPlaybackCallback(callback: PlaybackCallback) {
        callbacks.add(callback)
    }

    fun addCallback(callback: PlaybackCallback) = addPlaybackCallback(callback)

    fun removeCallback(callback: PlaybackCallback) {
        callbacks.remove(callback)
    }

    /** Tells the callbacks that playing started (the listening SDK's player reports it). */
    fun notifyPlay() = callbacks.forEach { it.onReset() }

    fun notifyPause() = callbacks.forEach { it.onPlaybackPause() }

    override fun onStart() = notifyPlay()

    override fun onBufferingUpdate(percent: Int) = callbacks.forEach { it.onBufferingUpdate(percent) }

    override fun onSeek(position: Int) = callbacks.forEach { it.onSeek(position) }

    override fun onPrepared() = callbacks.forEach { it.onPrepared() }

    override fun onPause() = notifyPause()

    override fun onResume() = callbacks.forEach { it.onPlaybackResume() }

    override fun onStop() = callbacks.forEach { it.onPlaybackStop() }

    override fun onProgress(currentPosition: Long, duration: Long) =
        callbacks.forEach { it.onProgress(currentPosition, duration) }

    override fun onComplete() = callbacks.forEach { it.onComplete() }

    override fun onPlay(audioId: String) {
    }

    override fun onError() {
    }
}
