package app.player

/**
 * 播放监听
 */
interface PlaybackListener {

    // 开始
    fun onStart()

    // 缓冲
    fun onBufferingUpdate(percent: Int)

    // 跳转
    fun onSeek(position: Int)

    // 准备完成
    fun onPrepared()

    // 暂停
    fun onPause()

    // 继续
    fun onResume()

    // 播放/停止
    fun onStop()

    // 进度更新
    fun onProgress(currentPosition: Long, duration: Long)

    // 播放结束
    fun onComplete()

    // 播放音频
    fun onPlay(audioId: String)

    // 播放出错
    fun onError()
}
