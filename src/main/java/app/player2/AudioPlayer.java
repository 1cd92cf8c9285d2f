/*
 * Singleton audio player that wraps one IjkMediaPlayer and reports its state changes to a single
 * PlaybackListener. A track is loaded by playUrl, reached from playFrom or playTrack, and the
 * player's prepared callback then starts playback or holds it paused depending on coverState,
 * which pause requests can set even while buffering. playState gates progress: a Handler re-posts
 * itself every 300 ms while the state is not NORMAL and reports position and duration except while
 * buffering. nextIndex and previousIndex walk the shared playlist by playMode, and playNext and
 * playPrevious announce the chosen item to the listener rather than loading a URL.
 */
package app.player2;

import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

import app.player.PlaybackListener;

import com.talretra.client.bean.CategoryList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class AudioPlayer implements IMediaPlayer.OnBufferingUpdateListener
    , IMediaPlayer.OnCompletionListener, IMediaPlayer.OnPreparedListener {

  /**
   * Replaced as a whole by setPlayList; the indices from nextIndex, previousIndex and getAudio
   * refer to this list.
   */
  private List<CategoryList.AudioList> playList = new ArrayList<>();
  private String playingId = "";
  private String playingTitle = "";
  /**
   * Written only by playTrack with a non-null URL; a later playTrack call with a null URL replays
   * whatever is stored here.
   */
  public String playingUrl = "";
  private String coverUrl;
  /**
   * -1 means no list position; setPlayList and playTrack with an explicit URL set it back to -1.
   */
  private int playingIndex = -1;

  private IjkMediaPlayer mediaPlayer;
  /**
   * Every playback path and player callback calls this without a null check, so setMediaControl
   * must run before any play, pause or callback.
   */
  private PlaybackListener mediaControl;

  /**
   * IMAGE_PLAY means the cover shows a play button, i.e. playback is held paused; onPrepared reads
   * it to decide whether to start the prepared track.
   */
  private CoverState coverState = CoverState.IMAGE_PAUSE;
  /**
   * NORMAL means stopped: it ends the progress loop and, like BUFFERING, suppresses progress
   * reports.
   */
  private PlayState playState = PlayState.NORMAL;
  /**
   * Read only by nextIndex and previousIndex.
   */
  private PlayMode playMode = PlayMode.LOOP;
  private static AudioPlayer instance;
  private ProgressHandler handler;


  private AudioPlayer() {
    initPlayer();
    // The no-argument Handler binds to the Looper of the thread running this constructor, which is
    // the first getInstance caller, so that thread needs a Looper.
    handler = new ProgressHandler();
  }

  public class ProgressHandler extends Handler {
    private ProgressHandler() {
    }

    @Override
    public void handleMessage(Message msg) {
      // Message 0 is the only one posted: each run reports once and re-posts itself after 300 ms
      // until playState becomes NORMAL.
      if (msg.what == 0) {

        reportProgress();

        if (playState != PlayState.NORMAL) {
          handler.sendEmptyMessageDelayed(0, 300);// 0.3 秒
        }
      }
    }
  }

  private void scheduleProgress() {
    // Dropping pending messages first keeps a single progress loop running even when this is
    // called repeatedly.
    handler.removeCallbacksAndMessages(null);
    handler.sendEmptyMessageDelayed(0, 0);
  }

  private void cancelProgress() {
    handler.removeCallbacksAndMessages(null);
  }

  /**
   * 上报播放进度
   */
  private void reportProgress() {
    if (playState == PlayState.BUFFERING || playState == PlayState.NORMAL) {
      return; // 缓冲时候不上报进度 normal的时候不上报进度
    }
    // Position and duration go to the listener exactly as the player returns them.
    long currentPosition = mediaPlayer.getCurrentPosition();
    long duration = mediaPlayer.getDuration();
    mediaControl.onProgress(currentPosition, duration);
  }

  /**
   * An empty list gives 0. Only LOOP moves playingIndex: with size 3, index 2 wraps to 0 and -1
   * becomes 0. RANDOM may repeat the current index, and SINGLE returns playingIndex as is, unless it
   * is -1, which goes on as LOOP.
   */
  private int nextIndex() {
    if (playList.isEmpty()) {
      return 0;
    }

    switch (playMode) {
      case RANDOM:
        return new Random().nextInt(playList.size());

      case SINGLE:
        // 如果是单曲循环，那么此时index 的值为 playingIndex
        // With no position yet (-1) it goes on as LOOP, which picks the first.
        if (playingIndex != -1) {
          return playingIndex;
        }

      default://loop
        if (playingIndex < playList.size() - 1) {
          playingIndex++;
          return playingIndex;
        } else {
          playingIndex = 0;
          return playingIndex;
        }
    }
  }

  /**
   * Mirror of nextIndex: an empty list gives 0, and LOOP steps playingIndex back and wraps, so
   * with size 3 both 0 and -1 become 2. RANDOM picks any index without storing it, and SINGLE
   * keeps playingIndex unless it is -1.
   */
  private int previousIndex() {
    if (playList.isEmpty()) {
      return 0;
    }

    switch (playMode) {
      case RANDOM:
        return new Random().nextInt(playList.size());

      // No break: with playingIndex -1 control falls into the LOOP branch.
      case SINGLE:
        if (playingIndex != -1) {
          return playingIndex;
        }

      default://loop
        if (playingIndex > 0) {
          playingIndex = playingIndex - 1;
          return playingIndex;
        } else {
          playingIndex = playList.size() - 1;
          return playingIndex;
        }
    }
  }

  /**
   * Lazily creates the one shared player on the first call; later calls return the same object.
   */
  public static AudioPlayer getInstance() {
    if (instance == null) {
      synchronized (AudioPlayer.class) {
        if (instance == null) {
          instance = new AudioPlayer();
        }
      }
    }
    return instance;
  }

  public enum PlayState {
    START, PAUSE, BUFFERING, NORMAL
  }

  public enum PlayMode {
    SINGLE, LOOP, RANDOM
  }

  public enum CoverState {
    IMAGE_PLAY, IMAGE_PAUSE
  }

  private CategoryList.AudioList getAudio(int playingPosition) {
    // Throws IndexOutOfBoundsException for an index outside the current list.
    return playList.get(playingPosition);
  }

  private void initPlayer() {
    // If the player hasn't yet been initialized then go ahead and do it.
    if (mediaPlayer == null) {
      mediaPlayer = new IjkMediaPlayer();
      mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

      // Looping is switched on for every source this player loads.
      mediaPlayer.setLooping(true);
      // Routes prepared, completion and buffering callbacks back to this object, which forwards
      // them to mediaControl.
      mediaPlayer.setOnPreparedListener(this);
      mediaPlayer.setOnCompletionListener(this);
      mediaPlayer.setOnBufferingUpdateListener(this);
    }
  }


  /**
   * 设置当前播放的内容id
   *
   * @param playingId 音频id
   */
  public void setPlayingId(String playingId) {
    this.playingId = playingId;
  }

  public void setPlayingTitle(String playingTitle) {
    this.playingTitle = playingTitle;
  }

  /**
   * 播放指定Url
   */
  public void playUrl(String playingUrl) {
    try {
      // reset returns the player to its idle state so a new data source can be set after an
      // earlier one.
      mediaPlayer.reset();
      mediaPlayer.setDataSource(playingUrl);// 设置音频文件的路径
      // BUFFERING keeps reportProgress quiet until onPrepared switches the state to START or
      // PAUSE.
      playState = PlayState.BUFFERING;
      mediaPlayer.prepareAsync();// 预加载
      mediaControl.onComplete();
    } catch (IOException e) {
      e.printStackTrace();
      // If setDataSource throws, the BUFFERING assignment is skipped and playState keeps its
      // previous value.
      mediaControl.onError();
    }
  }

  public void playFrom(String url, int position, String title, String playingId,
      boolean forcePlay) {

    // Without forcePlay a request is ignored unless the player is stopped (NORMAL), so an active
    // track is not interrupted.
    if (playState != PlayState.NORMAL && !forcePlay) {
      return;
    }

    playingIndex = position;
    playingTitle = title;
    this.playingId = playingId;

    // Forcing resets the cover to IMAGE_PAUSE so onPrepared starts playback; without it a held
    // pause carries over to the new track.
    if (forcePlay) {
      coverState = CoverState.IMAGE_PAUSE;
      mediaControl.onStart();
    }

    playUrl(url);
  }

  /**
   * url为空时使用playingId匹配播放位置，否则以url为主
   */
  public void playTrack(String playingId, String playingUrl, String playingTitle) {
    // The scan doesn't stop at a match, so with duplicate ids the last one wins. With no match
    // playingIndex stays unchanged, and this branch updates neither playingId nor the title.
    if (playingUrl == null) {
      for (int i = 0; i < playList.size(); i++) {
        if (playList.get(i).getId().equals(playingId)) {
          playingIndex = i;
        }
      }
    } else {
      this.playingId = playingId;
      this.playingUrl = playingUrl;
      this.playingTitle = playingTitle;
      // An explicit URL plays outside the list, so the list position is cleared.
      playingIndex = -1;
    }
    coverState = CoverState.IMAGE_PAUSE;
    mediaControl.onStart();
    // Both branches play the stored URL, so the null-URL branch replays the last URL given.
    playUrl(this.playingUrl);
  }

  /**
   * 设置播放列表，并重置当前播放位置
   */
  public void setPlayList(List<CategoryList.AudioList> data) {
    // Items are added to the existing list, and the position resets so the next LOOP step picks
    // index 0.
    playingIndex = -1;
    playList.clear();
    playList.addAll(data);
  }

  public PlayState getPlayState() {
    return playState;
  }

  /**
   * Exposes the raw player; changes made through it bypass playState and coverState.
   */
  public IMediaPlayer getMediaPlayer() {
    return mediaPlayer;
  }

  public PlayMode getPlayMode() {
    return playMode;
  }

  /**
   * @return 获取当前封面地址
   */
  public String getCoverUrl() {
    return coverUrl;
  }

  public String getPlayingId() {
    return playingId;
  }

  /**
   * @return 获取当前播放的列表位置，未设置时为-1
   */
  public int getPlayingIndex() {
    return playingIndex;
  }

  public String getPlayingTitle() {
    return playingTitle;
  }

  public void setMediaControl(PlaybackListener mediaControlInterface) {
    this.mediaControl = mediaControlInterface;
  }

  @Override
  public void onBufferingUpdate(IMediaPlayer mediaPlayer, int percent) {
    mediaControl.onBufferingUpdate(percent);
  }

  @Override
  public void onCompletion(IMediaPlayer mediaPlayer) {
    // Completion is passed on only while a playlist is loaded.
    if (playList.size() == 0) {
      return;
    }
    mediaControl.onComplete();
  }

  @Override
  public void onPrepared(IMediaPlayer mediaPlayer) {
    if (coverState == CoverState.IMAGE_PLAY) {
      // 封面显示为播放按钮时，准备完成后保持暂停
      playState = PlayState.PAUSE;
      mediaControl.onPause();
    } else {
      mediaPlayer.start();
      playState = PlayState.START;
      mediaControl.onStart();

      // Progress reporting starts only once playback actually begins.
      scheduleProgress();
    }
    // Sent on both branches, after the start or pause notification.
    mediaControl.onPrepared();
  }

  /**
   * Updates position and id and notifies the listener through onPlay, onSeek with the list
   * position, then onStart, without loading a URL here; progress stays cancelled until something
   * reschedules it.
   */
  public void playAtPosition(String playingId, int position) {
    cancelProgress();
    playingIndex = position;
    this.playingId = playingId;
    notifyAudioId(playingId);

    mediaControl.onSeek(position);

    coverState = CoverState.IMAGE_PAUSE;
    mediaControl.onStart();
  }

  public void playNext() {
    // On an empty list nextIndex just returns 0 and the check below ends the call.
    int index = nextIndex();
    if (playList.isEmpty()) {
      return;
    }
    cancelProgress();
    // The chosen item is announced through onPlay and stored as the current id and title; this
    // method does not load its URL.
    notifyAudioId(getAudio(index).getId());
    playingId = getAudio(index).getId();
    playingTitle = getAudio(index).getAudioName();
    mediaControl.onStop();
    coverState = CoverState.IMAGE_PAUSE;
    mediaControl.onStart();
  }

  public void notifyAudioId(String audioId) {
    mediaControl.onPlay(audioId);
  }

  /**
   * 切换图片上的 按钮图片，并根据mediaplayer的状态，来确定执行 pause 或者
   * resume。
   */
  public void togglePlayPause() {
    // The cover flips first. For example, while BUFFERING with the cover at IMAGE_PAUSE, only the
    // cover flips to IMAGE_PLAY, and onPrepared will then hold the track paused.
    if (coverState == CoverState.IMAGE_PAUSE) {
      coverState = CoverState.IMAGE_PLAY;
      mediaControl.onPause();
    } else if (coverState == CoverState.IMAGE_PLAY) {
      coverState = CoverState.IMAGE_PAUSE;
      mediaControl.onStart();
    }

    // 说明当前是在播放的
    if (mediaPlayer.isPlaying() && playState != PlayState.PAUSE) {
      mediaPlayer.pause();
      playState = PlayState.PAUSE;

      cancelProgress();

      coverState = CoverState.IMAGE_PLAY;
      mediaControl.onPause();
      return;
    }

    // 说明当前是暂停的
    if (playState == PlayState.PAUSE) {
      mediaPlayer.start();
      playState = PlayState.START;

      scheduleProgress();

      coverState = CoverState.IMAGE_PAUSE;
      mediaControl.onStart();
    }
  }

  /**
   * Same flow as playNext, with the index taken from previousIndex.
   */
  public void playPrevious() {
    int index = previousIndex();
    if (playList.isEmpty()) {
      return;
    }
    cancelProgress();
    notifyAudioId(getAudio(index).getId());
    playingId = getAudio(index).getId();
    playingTitle = getAudio(index).getAudioName();
    mediaControl.onStop();
    coverState = CoverState.IMAGE_PAUSE;
    mediaControl.onStart();
  }

  /**
   * 按播放状态刷新封面按钮，并启动进度上报
   */
  public void toggleCover() {
    // In NORMAL the loop runs once, reports nothing and doesn't re-post.
    scheduleProgress();

    // BUFFERING counts as playing here, so the pause button shows while a track loads.
    if (playState == PlayState.START || playState == PlayState.BUFFERING) {
      coverState = CoverState.IMAGE_PAUSE;
      mediaControl.onStart();
    } else {
      coverState = CoverState.IMAGE_PLAY;
      mediaControl.onPause();
    }
  }

  public void pausePlayback() {
    switch (playState) {
      case PAUSE:
        // 已暂停 不处理
        break;

      case START:
        mediaPlayer.pause();
        playState = PlayState.PAUSE;

        cancelProgress();

        coverState = CoverState.IMAGE_PLAY;
        mediaControl.onPause();
        break;

      case BUFFERING:
        // 缓冲中 只切换封面按钮
        coverState = CoverState.IMAGE_PLAY;
        // With IMAGE_PLAY set, onPrepared keeps the track paused once buffering ends.
        mediaControl.onPause();
        break;

      case NORMAL:
        // 停止中 不处理
        break;
      default:
        break;
    }
  }

  public void stopPlayback() {
    cancelProgress();
    coverState = CoverState.IMAGE_PAUSE;
    // NORMAL keeps any pending loop from re-posting and lets playFrom accept a non-forced request.
    playState = PlayState.NORMAL;
    // The cover is reset to IMAGE_PAUSE, so the next prepared track starts on its own.
    mediaControl.onStart();
    mediaControl.onProgress(0, 0);// 进度条 复位
    mediaPlayer.seekTo(0);// 准备 下次播放 在前面
    mediaPlayer.stop();
  }

  public void setPlayMode(PlayMode playStatus) {
    playMode = playStatus;
  }

  public void setCoverUrl(String playingCoverUrl) {
    this.coverUrl = playingCoverUrl;
  }
}
