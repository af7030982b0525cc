/*
 * Plays one audio source at a time with a single MediaPlayer: an asset descriptor, a raw resource,
 * a file path or a URL. The public play, stop, pause and resume calls check their input or the
 * current PlayerState. A rejection is reported as a NOTICE_ERROR with a MediaError code. Otherwise
 * the call posts a command message to a PlayerCommandHandler on a lazily started HandlerThread.
 * The handle* methods do the MediaPlayer work under mMediaLock: each play stops any current sound,
 * resets the player, applies the stored stream type, looping and volume, and prepares
 * asynchronously. handlePlayImpl starts a player and marks PLAY.
 */
package com.iflytek.common.player;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.iflytek.common.util.log.Logging;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.MediaPlayerPreparedListener;
import unnamed.PlayerCommandHandler;
import unnamed.PlayerCompletionListener;
import unnamed.PlayerErrorListener;
import unnamed.PlayerNoticeHandler;
import unnamed.PlayerState;

public final class IflyMediaPlayer extends MediaControl {
    /**
     * 指令
     * */
    private HandlerThread mHandlerThread;

    /**
     * Built on the HandlerThread's looper in initMediaThread and cleared by destory. sendMessage
     * dereferences it, so each play method starts the thread before queueing.
     */
    private PlayerCommandHandler mHandler;

    /**
     * Command codes, which sendMessage places in Message.what.
     */
    public static final int MSG_START = 0x01;

    public static final int MSG_STOP = 0x02;

    public static final int MSG_PAUSE = 0x03;

    public static final int MSG_RESUME = 0x04;

    /**
     * 输入参数
     * */
    public static final int PLAY_TYPE_ASSETS = 1000;

    public static final int PLAY_TYPE_FILE = 1001;

    private static final int PLAY_TYPE_URL = 1002;

    public static final int PLAY_TYPE_RAW = 1003;

    /**
     * 回调提示内容
     * */
    public static final int NOTICE_PREPARE = 0xC8;

    public static final int NOTICE_COMPLETE = 0xC9;

    public static final int NOTICE_ERROR = 0xCA;

    public static final int NOTICE_STOP = 0xCB;

    public static final int NOTICE_PAUSE = 0xCC;

    public static final int NOTICE_RESUME = 0xCD;

    /**
     * Guards mediaPlayer and the playback settings. The play methods call handleStop while holding
     * it, and handleStop takes it again, which Java monitors allow.
     */
    private Object mMediaLock = new Object();

    /**
     * 音频文件播放器，用于播放音频内容使用
     */
    public MediaPlayer mediaPlayer;

    /**
     * 播放控制内容
     * */
    private PlayerNoticeHandler mCallbackHandler;

    /**
     * Read and written only through the synchronized getMediaState and setMediaState, which lock
     * on this object rather than on mMediaLock.
     */
    private PlayerState mState = PlayerState.IDLE;

    private Context mContext;

    /**
     * 播放状态及错误的回调监听
     */
    public IMediaListener mListener;

    /**
     * 内部使用的参数
     * */
    private int mStreamType = AudioManager.STREAM_MUSIC;

    /**
     * Looping, volume and stream type are only stored by their setters. They reach the player at
     * the next play, after reset, and do not change a player that is already running.
     */
    private volatile boolean mLooping = false;

    private float mLeftVolume = 1.0f;

    private float mRightVolume = 1.0f;

    private static final String TAG = "IflyMediaPlayerV2";

    /**
     * <p>
     * 播放音频完毕之后的回调，播放错误时候的回调，准备播放时候的回调
     * </p>
     *
     */
    OnCompletionListener mCompletedListener = new PlayerCompletionListener(this);

    OnErrorListener mErrorListener = new PlayerErrorListener(this);

    /**
     * The three listeners are created once and reused by every MediaPlayer instance this class
     * creates.
     */
    OnPreparedListener mPrepareListener = new MediaPlayerPreparedListener(this);

    /**
     * 透传过来是否使用af
     * */
    private AtomicBoolean mAudioFocusMode;

    public IflyMediaPlayer(Context context, IMediaListener listener) {
        // Only the application context is kept. handlePlayRaw and handlePlayUrl read it, so those
        // paths need a non-null context here.
        if (null != context) {
            mContext = context.getApplicationContext();
        }

        mCallbackHandler = new PlayerNoticeHandler(this);

        mListener = listener;

        // Audio focus is requested and abandoned by default until setAudioFocus(false) is called.
        mAudioFocusMode = new AtomicBoolean(true);
    }

    /**
     * 所有对外接口
     */

    public void playByAssets(AssetFileDescriptor afd) {
        // Bad input is reported as an asynchronous NOTICE_ERROR rather than thrown, and no command
        // is queued.
        if (null == afd) {
            Logging.d(TAG, "playByAssets but assets fd is empty");
            sendNoticeMessage(NOTICE_ERROR, MediaError.ERROR_MEDIA_PARAM);
            return;
        }

        // The command thread starts on the first valid play request and is recreated after destory
        // has set it to null.
        if (null == mHandlerThread) {
            initMediaThread();
        }

        sendMessage(MSG_START, afd, PLAY_TYPE_ASSETS);
    }

    public void playByRawId(int id) {

        if (null == mHandlerThread) {
            initMediaThread();
        }

        // The id is boxed into msg.obj without any check here.
        sendMessage(MSG_START, id, PLAY_TYPE_RAW);
    }

    public void playByFile(String file) {
        if (TextUtils.isEmpty(file)) {
            Logging.i(TAG, "playByFile filePath is empty");
            sendNoticeMessage(NOTICE_ERROR, MediaError.ERROR_MEDIA_PARAM);
            return;
        }

        if (null == mHandlerThread) {
            initMediaThread();
        }

        sendMessage(MSG_START, file, PLAY_TYPE_FILE);
    }

    public void playByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            Logging.i(TAG, "playByUrl url is empty");
            sendNoticeMessage(NOTICE_ERROR, MediaError.ERROR_MEDIA_PARAM);
            return;
        }

        if (null == mHandlerThread) {
            initMediaThread();
        }

        sendMessage(MSG_START, url, PLAY_TYPE_URL);
    }

    public void setAudioFocus(boolean isAudioFocus) {
        if (null != mAudioFocusMode) {
            mAudioFocusMode.set(isAudioFocus);
        }
    }

    @Override
    protected void onFocusStop() {
        super.onFocusStop();
    }

    @Override
    protected void onFocusPause() {
        super.onFocusPause();
    }

    public void stop() {

        if (null == mediaPlayer) {
            Logging.i(TAG, "stop but mediaplayer is empty");
            sendNoticeMessage(NOTICE_ERROR, MediaError.ERROR_MEDIA_NO_INITED);
            return;
        }

        // Any non-IDLE state is accepted, so both a playing and a paused player can be stopped.
        if (getMediaState() == PlayerState.IDLE) {
            sendNoticeMessage(NOTICE_ERROR, MediaError.ERROR_MEDIA_STATE);
            return;
        } else {
            sendMessage(MSG_STOP, null, 0);
        }
    }

    public void pause() {
        if (null == mediaPlayer) {
            Logging.i(TAG, "pause but mediaplayer is empty");
            sendNoticeMessage(NOTICE_ERROR, MediaError.ERROR_MEDIA_NO_INITED);
            return;
        }

        // Pause is accepted only from PLAY. The state is read on the caller's thread before the
        // command is queued.
        if (getMediaState() != PlayerState.PLAY) {
            Logging.d(TAG, "pause but mediaplayer not PLAY");
            sendNoticeMessage(NOTICE_ERROR, MediaError.ERROR_MEDIA_STATE);
            return;
        }

        sendMessage(MSG_PAUSE, null, 0);
    }

    public void resume() {
        if (null == mediaPlayer) {
            Logging.i(TAG, "resume but mediaplayer is empty");
            sendNoticeMessage(NOTICE_ERROR, MediaError.ERROR_MEDIA_NO_INITED);
            return;
        }

        // Resume is accepted only from PAUSE.
        if (getMediaState() != PlayerState.PAUSE) {
            Logging.d(TAG, "resume but mediaplayer not PAUSE");
            sendNoticeMessage(NOTICE_ERROR, MediaError.ERROR_MEDIA_STATE);
            return;
        }

        sendMessage(MSG_RESUME, null, 0);
    }

    /**
     * Works on the caller's thread instead of through a command. It releases the player, sets IDLE
     * and quits the HandlerThread, which drops commands still queued. Later play calls then build
     * a new thread and player.
     */
    public void destory() {
        if (null == mediaPlayer) {
            Logging.i(TAG, "release but mediaplayer is empty");
            sendNoticeMessage(NOTICE_ERROR, MediaError.ERROR_MEDIA_NO_INITED);
            return;
        }

        synchronized (mMediaLock) {
            try {
                mediaPlayer.release();
                mediaPlayer = null;

                setMediaState(PlayerState.IDLE);

                mHandlerThread.quit();
                mHandlerThread = null;
                mHandler = null;

            } catch (Exception e) {
                Logging.d(TAG, "stop error");
            }
        }

    }

    public void setStreamType(int streamType) {
        synchronized (mMediaLock) {
            this.mStreamType = streamType;
        }
    }

    public void setLooping(boolean isLooping) {
        synchronized (mMediaLock) {
            this.mLooping = isLooping;
        }
    }

    public boolean isPlaying() {
        synchronized (mMediaLock) {
            // Answers false from state alone when IDLE, without asking the player.
            if (getMediaState() == PlayerState.IDLE) {
                return false;
            }
            if (null == mediaPlayer) {
                return false;
            }
            return mediaPlayer.isPlaying();
        }
    }

    public int getMediaDuration() {
        synchronized (mMediaLock) {
            if (getMediaState() == PlayerState.IDLE) {
                return 0;
            }
            if (null == mediaPlayer) {
                return 0;
            }
            // MediaPlayer reports the duration in milliseconds. The method returns 0 while IDLE or
            // when there is no player.
            return mediaPlayer.getDuration();
        }
    }

    public int getCurrentPosition() {
        synchronized (mMediaLock) {
            if (getMediaState() == PlayerState.IDLE) {
                return 0;
            }
            if (null == mediaPlayer) {
                return 0;
            }
            return mediaPlayer.getCurrentPosition();
        }
    }

    public void setVolume(float left, float right) {
        synchronized (mMediaLock) {
            this.mLeftVolume = left;
            this.mRightVolume = right;
        }
    }

    /**
     * 底层实现接口
     * */
    public final void handlePlayAssets(AssetFileDescriptor afd) {
        if (null == mediaPlayer) {
            initMediaPlayer();
        }

        synchronized (mMediaLock) {

            // 保证播放停止
            handleStop();

            try {
                // reset returns the player to the Idle state, so setDataSource is legal even after
                // earlier playback.
                mediaPlayer.reset();
                // 加载资源
                mediaPlayer.setDataSource(afd.getFileDescriptor(),
                        afd.getStartOffset(), afd.getLength());

                // 设置播放模式，音量，播放准备的监听事件
                mediaPlayer.setAudioStreamType(mStreamType);
                mediaPlayer.setLooping(mLooping);
                mediaPlayer.setVolume(mLeftVolume, mRightVolume);
                // Only the prepared listener is attached here. handlePlayImpl attaches the
                // completion and error listeners.
                mediaPlayer.setOnPreparedListener(mPrepareListener);

                // 准备播放
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                // A failure in setDataSource, the setters or prepareAsync is reported as
                // ERROR_MEDIA_PREPARE.
                Logging.e(TAG, "", e);
                sendNoticeMessage(NOTICE_ERROR, MediaError.ERROR_MEDIA_PREPARE);
            }

        }
    }

    /**
     * Opens the raw resource as an asset descriptor and goes through the asset path. That path
     * takes the lock and stops current playback.
     */
    public final void handlePlayRaw(int raw) {
        AssetFileDescriptor afd = mContext.getResources()
                .openRawResourceFd(raw);

        handlePlayAssets(afd);
        // setDataSource keeps its own copy of the descriptor, so this one is closed here.
        try {
            afd.close();
        } catch (Exception e) {
            Logging.e(TAG, "", e);
        }
    }

    /**
     * Same sequence as handlePlayAssets, with a file path as the data source.
     */
    public final void handlePlayFile(String filePath) {

        if (null == mediaPlayer) {
            initMediaPlayer();
        }

        synchronized (mMediaLock) {

            // 保证播放停止
            handleStop();
            try {

                mediaPlayer.reset();
                // 加载资源
                mediaPlayer.setDataSource(filePath);

                // 设置播放模式，音量，播放准备的监听事件
                mediaPlayer.setAudioStreamType(mStreamType);
                mediaPlayer.setLooping(mLooping);
                mediaPlayer.setVolume(mLeftVolume, mRightVolume);
                mediaPlayer.setOnPreparedListener(mPrepareListener);

                // 准备播放
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                Logging.e(TAG, "", e);
                sendNoticeMessage(NOTICE_ERROR, MediaError.ERROR_MEDIA_PREPARE);
            }

        }

    }

    /**
     * The string is parsed as a Uri and resolved through setDataSource(Context, Uri), which needs
     * mContext.
     */
    public final void handlePlayUrl(String url) {
        if (null == mediaPlayer) {
            initMediaPlayer();
        }

        synchronized (mMediaLock) {

            // 保证播放停止
            handleStop();

            try {

                mediaPlayer.reset();
                // 加载资源
                mediaPlayer.setDataSource(mContext, Uri.parse(url));

                // 设置播放模式，音量，播放准备的监听事件
                mediaPlayer.setAudioStreamType(mStreamType);
                mediaPlayer.setLooping(mLooping);
                mediaPlayer.setVolume(mLeftVolume, mRightVolume);
                mediaPlayer.setOnPreparedListener(mPrepareListener);

                // 准备播放
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                Logging.e(TAG, "", e);
                sendNoticeMessage(NOTICE_ERROR, MediaError.ERROR_MEDIA_PREPARE);
            }

        }
    }

    /**
     * Does not take mMediaLock. Focus is requested only when mAudioFocusMode is on, and always for
     * STREAM_MUSIC with AUDIOFOCUS_GAIN, whatever mStreamType is.
     */
    public final void handlePlayImpl(MediaPlayer player) {
        player.setOnCompletionListener(mCompletedListener);
        player.setOnErrorListener(mErrorListener);

        // 申请焦点并播放
        requestMediaFocus();
        player.start();

        setMediaState(PlayerState.PLAY);
    }

    public final void handleStop() {

        synchronized (mMediaLock) {
            // && binds tighter than ||. So this runs when the player exists and is playing, or
            // whenever state is PAUSE. Example: IDLE with a stopped player skips the block, and
            // PAUSE enters it.
            if (null != mediaPlayer && mediaPlayer.isPlaying()
                    || getMediaState() == PlayerState.PAUSE) {
                try {
                    MediaPlayer tempPlayer = mediaPlayer;
                    // The replacement is created before the release, so mediaPlayer never points
                    // at a released instance and the next play can reset and reuse it.
                    mediaPlayer = new MediaPlayer();

                    tempPlayer.release(); // 释放旧播放器以停止播放

                    releaseMediaFocus();

                    sendNoticeMessage(NOTICE_STOP, 0);
                } catch (Exception e) {
                    Logging.e(TAG, "", e);
                }
                // State drops to IDLE even if release, focus handling or the notice throws.
                setMediaState(PlayerState.IDLE);
            }
        }
    }

    public final void handlePause() {

        synchronized (mMediaLock) {
            // Gated on the player really playing rather than on PlayerState. A non-playing player
            // gets no pause and no notice.
            if (mediaPlayer.isPlaying()) {
                try {
                    mediaPlayer.pause();

                    setMediaState(PlayerState.PAUSE);

                    sendNoticeMessage(NOTICE_PAUSE, 0);
                } catch (Exception e) {
                    Logging.e(TAG, "", e);
                }
            }
        }

    }

    public final void handleResume() {

        synchronized (mMediaLock) {
            // Gated on PAUSE state. MediaPlayer.start after pause continues from the paused
            // position.
            if (getMediaState() == PlayerState.PAUSE) {
                try {
                    mediaPlayer.start();

                    setMediaState(PlayerState.PLAY);

                    sendNoticeMessage(NOTICE_RESUME, 0);

                } catch (Exception e) {
                    Logging.e(TAG, "", e);
                }
            }
        }
    }

    /**
     * Releases any existing player before creating a new one. Release errors are only logged.
     */
    private void initMediaPlayer() {
        if (null != mediaPlayer) {
            try {
                mediaPlayer.release();
            } catch (Exception e) {
                Logging.e(TAG, "", e);
            }
            mediaPlayer = null;
        }

        mediaPlayer = new MediaPlayer();
    }

    private void sendMessage(int cmd, Object obj, int flag) {
        // obtainMessage takes a Message from the shared pool instead of allocating one.
        Message msg = mHandler.obtainMessage();
        msg.what = cmd;
        msg.obj = obj;
        msg.arg1 = flag;
        mHandler.sendMessage(msg);
    }

    /**
     * Both the caller's thread, for rejected requests, and the command thread use this. Each side
     * only enqueues a message on mCallbackHandler.
     */
    public final void sendNoticeMessage(int cmd, int result) {
        Message msg = mCallbackHandler.obtainMessage();
        msg.what = cmd;
        msg.arg1 = result;
        mCallbackHandler.sendMessage(msg);
    }

    private void initMediaThread() {
        // create thread and handler
        mHandlerThread = new HandlerThread(TAG);
        // NORM_PRIORITY + 1 is priority 6, one step above normal threads.
        mHandlerThread.setPriority(Thread.NORM_PRIORITY + 1);
        mHandlerThread.start();

        // getLooper blocks until the started thread has prepared its looper, so start must come
        // first.
        mHandler = new PlayerCommandHandler(this, mHandlerThread.getLooper());
    }

    private void requestMediaFocus() {
        if (mAudioFocusMode.get()) {
            requestFocus(mContext, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    private void releaseMediaFocus() {
        if (mAudioFocusMode.get()) {
            // Focus is abandoned only when mAudioFocusMode is on, matching requestMediaFocus.
            abandonFocus(mContext);
        }
    }

    /**
     * Locks on this, apart from mMediaLock, so a state read never waits behind a media operation
     * that holds mMediaLock.
     */
    public final synchronized void setMediaState(PlayerState state) {
        mState = state;
    }

    public final synchronized PlayerState getMediaState() {
        return mState;
    }

}
