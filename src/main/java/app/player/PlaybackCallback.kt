/*
 * Contract for receiving playback state changes, buffering percentage and progress as current
 * position plus duration.
 */
package app.player

/**
 * 播放监听
 */
interface PlaybackCallback {

    fun onReset()

    fun onBufferingUpdate(percent: Int)

    fun onSeek(position: Int)

    fun onPrepared()

    fun onPlaybackPause()

    fun onPlaybackResume()

    fun onPlaybackStop()

    // 进度更新
    fun onProgress(currentPosition: Long, duration: Long)

    fun onComplete()
}
