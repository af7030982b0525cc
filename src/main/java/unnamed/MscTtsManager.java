/*
 * Singleton that queues speak requests to a TtsWorkerThread and plays them either by running
 * MscTtsEngine synthesis or by replaying a cached recording through an IflyAudioPlayer. Listener
 * callbacks report begin, progress, pause, resume, interruption and completion. Engine audio
 * travels through TtsAudioSink into a SpeakMonitor, while output reaches the player through
 * onOutput. The volatile status (UNINIT, IDLE, RUNNING, PAUSE, STOPPING) is the shared state every
 * loop polls to decide whether to keep playing. Pausing blocks onOutput on lock and condition
 * until resumeSpeak or doStop signals it. init must run first, since it creates the engine and
 * moves status to IDLE.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.iflytek.common.player.IflyAudioPlayer;
import com.iflytek.common.player.MediaControl;
import com.iflytek.common.util.log.Logging;
import com.iflytek.common.util.log.LoggingTime;
import com.iflytek.common.util.system.ConnectionManager;
import com.iflytek.speech.interfaces.ISynthesizerListener;
import com.iflytek.speech.msc.synthesize.TtsParams;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class MscTtsManager extends MediaControl{
    /**
     * Double-checked locking on the volatile instance; the context argument matters only on the
     * first call.
     */
    public static MscTtsManager getInstance(Context context) {
        if (instance == null) {
            synchronized (MscTtsManager.class) {
                if (instance == null) {
                    instance = new MscTtsManager(context);
                }
            }
        }
        return instance;
    }

    private static volatile MscTtsManager instance;

    private Context context = null;
    private TtsWorkerThread workerThread = null;
    /**
     * Replaced for each synthesized speak and read by TtsAudioSink when audio arrives.
     */
    SpeakMonitor speakMonitor = null;
    /**
     * Set by startSpeak; checkListener compares callers against it, and notifyInterrupted and the
     * focus callbacks fall back to it.
     */
    ISynthesizerListener currentListener = null;

    TtsParams params = new TtsParams();
    /**
     * Read without the manager's monitor: an output thread reads it while holding lock, and
     * stopSpeak holds the monitor while it takes lock to wake that thread.
     */
    private volatile TtsStatus status = TtsStatus.UNINIT;
    /**
     * Created by init and set to null by release.
     */
    TtsEngine engine;

    IflyAudioPlayer player = null;
    /**
     * True only while an output thread waits on condition; signalResume signals only when it is
     * set.
     */
    private volatile boolean waitFlag = false;
    final ReentrantLock lock = new ReentrantLock();
    final Condition condition = lock.newCondition();
    private String sceneType;
    private String appId;
    private String downFrom;
    private int eosTimeout;
    private MscTtsManager(Context context) {
        // Keeps the application context rather than the caller's.
        this.context = context.getApplicationContext();
        startWorker();
    }

    /**
     * The fields are stored before initEngine because initEngine reads all four of them.
     */
    public void init(String sceneType, int eosTimeout, String appId, String downFrom){
        this.sceneType = sceneType;
        this.eosTimeout = eosTimeout;
        this.appId = appId;
        this.downFrom = downFrom;
        initEngine();
    }

    final void initEngine() {
        // Called for its effect on the params singleton; the result is discarded and the
        // no-argument form is used on the next line.
        CloudTtsParams.getInstance(context, appId);
        engine = new MscTtsEngine(sceneType, context, eosTimeout, CloudTtsParams.getInstance(), appId, downFrom);
        // Logs the engine in; status becomes IDLE whatever the login result.
        engine.start();
        setStatus(TtsStatus.IDLE);
    }

    final TtsStatus getStatus() {
        return status;
    }

    void setWaitFlag(boolean flag) {
        waitFlag = flag;
    }

    private boolean isWaitFlag() {
        return waitFlag;
    }

    /**
     * Teardown is queued as a task on the worker thread instead of running on the caller's thread,
     * and nothing happens when there is no worker.
     */
    public void requestUninit() {
        if (null != workerThread) {
            TtsTask task = new TtsTask(this);
            task.type = TaskType.UNINIT;
            workerThread.postMessage(task, null);
        }
    }

    /**
     * Each playback gets a new player with the requested stream type, and the previous one is
     * released first.
     */
    private void resetPlayer(int streamType) {
        if (null != player) {
            player.release();
            player = null;
        }

        player = new IflyAudioPlayer(context, streamType, 16000);
    }

    void notifyInterrupted(ISynthesizerListener listener) {
        // A null listener falls back to currentListener, and audio focus is given up before the
        // callback runs.
        ISynthesizerListener toSend = listener;
        if (null == toSend) {
            toSend = currentListener;
        }

        abandonAudioFocus();

        if (null != toSend) {
            try {
                toSend.onPlayInterrupted();
            } catch (Exception e) {
                Logging.e("SPEECH_MscTtsManager", "", e);
            }
        }
    }

    void notifyCompleted(ISynthesizerListener listener, int errorCode) {
        // IDLE is set before the callback, so a listener that starts a new speak from
        // onPlayCompleted finds the manager idle.
        setStatus(TtsStatus.IDLE);

        abandonAudioFocus();

        if (null != listener) {
            try {
                Logging.d("SPEECH_MscTtsManager", "sendCompletedCallback | error = " + errorCode);
                listener.onPlayCompleted(errorCode);
            } catch (Exception e) {
                Logging.e("SPEECH_MscTtsManager", "", e);
            }
        }
    }

    final void notifyBegin(ISynthesizerListener listener) {
        if (null != listener) {
            Logging.d("SPEECH_MscTtsManager", "onPlayBeginCallBack ___1___");
            try {
                listener.onPlayBegin();
            } catch (Exception e) {
                Logging.e("SPEECH_MscTtsManager", "", e);
            }
        }
    }

    private void notifyPaused(ISynthesizerListener listener) {
        if (null != listener) {
            try {
                listener.onPlayPaused();
            } catch (Exception e) {
                Logging.e("SPEECH_MscTtsManager", "", e);
            }
        }
    }

    private void notifyResumed(ISynthesizerListener listener) {
        if (null != listener) {
            try {
                listener.onPlayResumed();
            } catch (Exception e) {
                Logging.e("SPEECH_MscTtsManager", "", e);
            }
        }
    }

    final void notifyProgress(ISynthesizerListener listener, int ced) {
        // Non-positive values, such as the 0 that queryCed returns on failure, are not reported.
        if (ced <= 0) {
            return;
        }
        Logging.d("SPEECH_MscTtsManager", "sendProcessCallback | progress= " + ced);
        if (null != listener) {
            try {
                listener.onProgress(ced);
            } catch (Exception e) {
                Logging.e("SPEECH_MscTtsManager", "", e);
            }
        }
    }

    private void startWorker() {
        if (null == workerThread) {
            workerThread = new TtsWorkerThread(this);
            workerThread.setPriority(Thread.NORM_PRIORITY);
            workerThread.start();
        }
    }

    /**
     * Wraps the request in a TTS_ADD task; a failed post is only logged, so the listener gets no
     * callback.
     */
    private void postSpeak(String text, Bundle params, ISynthesizerListener listener) {
        try {
            Logging.d("SPEECH_MscTtsManager", "ttsSpeak----------------1");
            TtsTask task = new TtsTask(this);
            task.type = TaskType.TTS_ADD;
            task.text = text;
            task.params = params;
            workerThread.postMessage(task, listener);
            Logging.d("SPEECH_MscTtsManager", "ttsSpeak----------------2");
        } catch (Exception e) {
            Logging.e("SPEECH_MscTtsManager", "", e);
        }
    }

    final int doStop(ISynthesizerListener listener) {
        int error = 0;
        Logging.d("SPEECH_MscTtsManager", "tts status = " + getStatus());
        // Captured before STOPPING is set so that a paused output thread can be detected and
        // woken.
        TtsStatus previousStatus = getStatus();

        try {
            Logging.d("SPEECH_MscTtsManager", "ttsStop current time = " + System.currentTimeMillis());
            // STOPPING is set before an output thread blocked in pause is woken, so it leaves its
            // wait and drops data.
            setStatus(TtsStatus.STOPPING);
            if (previousStatus == TtsStatus.PAUSE) {
                signalResume();
            }

            stopPlayer();

            if (null != workerThread) {
                // Drops queued speak requests so none start after the stop.
                workerThread.clearMessages();
            }

            if (null != speakMonitor) {
                speakMonitor.reset();
            }

            if (null != engine) {

                // Raises the engine's stop flag; synthesize on the worker thread then returns,
                // sees STOPPING and skips its own completion callback.
                engine.stop();
            }
            // Status stays STOPPING here; the speak still running resets it to IDLE in its finally
            // block.
            notifyInterrupted(listener);

        } catch (Exception e) {
            Logging.e("SPEECH_MscTtsManager", "", e);
        }

        if (0 == error) {
            return 0;
        }
        return -1;
    }

    private boolean checkSpeaking(ISynthesizerListener listener) {
        boolean isSpeaking = false;
        // Only RUNNING counts, so paused speech reports false; the listener argument is not
        // consulted.
        if (TtsStatus.RUNNING == getStatus()) {
            isSpeaking = true;
            Logging.d("SPEECH_MscTtsManager", "isTtsSpeaking | true");
        } else {
            Logging.d("SPEECH_MscTtsManager", "isTtsSpeaking | false");
        }

        return isSpeaking;
    }

    /**
     * Stops first, then destroys the engine, which can block for about 5 seconds waiting for an
     * open session. Returns 0 whatever happens.
     */
    final int release() {
        int ret = 0;
        try {
            doStop(currentListener);

            if (null != engine) {
                engine.destroy();
                engine = null;
            }

            if (null != player) {
                player.release();
                player = null;
            }

            setStatus(TtsStatus.UNINIT);
        } catch (Exception e) {
            Logging.e("SPEECH_MscTtsManager", "", e);
        }
        return ret;
    }

    int startSpeak(String text, ISynthesizerListener listener) {
        // These early returns report the error through onPlayCompleted without changing status or
        // taking audio focus; no network gives 800008.
        if (!new ConnectionManager(context).isNetworkConnected()) {
            int error = 800008;
            if (null != listener) {
                try {
                    Logging.d("SPEECH_MscTtsManager", "startMscSpeak | error = " + error);
                    listener.onPlayCompleted(error);
                } catch (Exception e) {
                    Logging.e("SPEECH_MscTtsManager", "", e);
                }
            }

            return error;
        }

        // A null params gives 800043.
        if (null == params) {
            int error = 800043;
            if (null != listener) {
                try {
                    Logging.d("SPEECH_MscTtsManager", "startMscSpeak | error = " + error);
                    listener.onPlayCompleted(error);
                } catch (Exception e) {
                    Logging.e("SPEECH_MscTtsManager", "", e);
                }
            }

            return error;
        }

        // 更新发音人、语速语调
        CloudTtsParams.setParams(params);
        // 获取焦点
        requestAudioFocus();

        int ret = 0;

        // 读取缓存
        if (null != params) {
            // The cache is keyed by text, role and speed; a hit plays the stored audio and no
            // synthesis runs.
            InputStream cacheStream = CloudTtsCache.openStream(text, params.getCloudTTSRole(), params.getSpeed());
            if (cacheStream != null) {
                this.currentListener = listener;
                return playCachedStream(cacheStream);
            }
        }

        LoggingTime.resetTime();
        // RUNNING must be set before synthesize, because TtsAudioSink drops audio in any other
        // state.
        setStatus(TtsStatus.RUNNING);
        LoggingTime.i("SPEECH_MscTtsManager", "startMscSpeak begin:" + text);
        if (null != speakMonitor) {
            speakMonitor.reset();
        }
        // Any previous monitor is reset first, so only one is active per speak.
        speakMonitor = new SpeakMonitor(this);
        speakMonitor.start();

        try {
            currentListener = listener;
            resetPlayer(params.getStreamType());
            TtsDataCallback audioSink = new TtsAudioSink(this);
            if (params.isCloudTTSAudioNeedCache()) {
                // Opened with the same text, role and speed key that openStream looks up on later
                // calls.
                CloudTtsCache.openFile(16000, text, params.getCloudTTSRole(), params.getSpeed());
            }

            // Blocks the calling thread until synthesis ends, with ssm set to 1.
            ret = engine.synthesize(text, audioSink, 1);

            Logging.d("SPEECH_MscTtsManager", "startMscSpeak speak finish ret= " + ret);

            // Marks the end of input; the loop below then polls every 10 ms while the monitor is
            // running and speech is still RUNNING or PAUSE.
            speakMonitor.endAudioData();

            while (speakMonitor.isRunning() && ((getStatus() == TtsStatus.RUNNING) || (getStatus() == TtsStatus.PAUSE))) {
                Thread.sleep(10);
            }

            // If speech is still active, it waits a further 200 ms before the finally block stops
            // the player.
            if ((getStatus() == TtsStatus.RUNNING) || (getStatus() == TtsStatus.PAUSE)) {
                Thread.sleep(200);
            }

        } catch (Exception e) {
            Logging.e("SPEECH_MscTtsManager", "", e);
        } finally {
            Logging.d("SPEECH_MscTtsManager", "startMscSpeak end status = " + getStatus());
            speakMonitor.stop(0);
            if (params.isCloudTTSAudioNeedCache()) {
                CloudTtsCache.closeFile();
                // A failed or stopped synthesis deletes the partial file, so a later lookup cannot
                // find incomplete audio.
                if (ret != 0 || getStatus() == TtsStatus.STOPPING) {
                    Logging.d("SPEECH_MscTtsManager", "msc speak error or tts stop = " + ret);
                    CloudTtsCache.deleteFile();
                }
            }
            // After a stop no completion is sent, because doStop already sent onPlayInterrupted.
            if (getStatus() != TtsStatus.STOPPING) {
                // An 800024 from the monitor replaces the synthesis result.
                if (speakMonitor.errorCode == 800024) {
                    ret = 800024;
                }
                notifyCompleted(currentListener, ret);
            }
            if (getStatus() != TtsStatus.IDLE) {
                setStatus(TtsStatus.IDLE);
            }
            stopPlayer();
        }

        return ret;
    }

    /**
     * Plays a cached file in 4096-byte chunks after skipping its header, and keeps the same
     * completion rules as startSpeak.
     */
    private int playCachedStream(InputStream cacheStream) {
        int ret = 0;
        setStatus(TtsStatus.RUNNING);
        notifyBegin(currentListener);
        resetPlayer(params.getStreamType());

        // try-with-resources on the existing variable closes the stream on every exit.
        try (cacheStream) {
            Logging.d("SPEECH_MscTtsManager", "startCacheFileSpeak---2-- begin len= " + cacheStream.available());
            byte[] buf = new byte[4096];

            cacheStream.skip(CloudTtsCache.headerSize);
            int len = 0;
            while ((len = cacheStream.read(buf)) > 0) {
                // A stop or any other status change leaves the loop and drops the remaining data.
                if ((getStatus() == TtsStatus.RUNNING) || (getStatus() == TtsStatus.PAUSE)) {
                    // A short last read is zero-padded so onOutput always gets a full buffer.
                    // Example: a 1000-byte read zeroes bytes 1000 to 4095.
                    if (len < buf.length) {
                        for (int i = len; i < buf.length; i++) {
                            buf[i] = 0;
                        }
                    }
                    onOutput(buf);
                } else {
                    Logging.d("SPEECH_MscTtsManager", "startCacheFileSpeak---3-- stoped");
                    break;
                }
            }

        } catch (FileNotFoundException e) {
            // Both exception types give 32768, which is then passed to onPlayCompleted.
            ret = 32768;
            Logging.e("SPEECH_MscTtsManager", "", e);
        } catch (IOException e) {
            ret = 32768;
            Logging.e("SPEECH_MscTtsManager", "", e);
        }

        if ((getStatus() == TtsStatus.RUNNING) || (getStatus() == TtsStatus.PAUSE)) {
            SystemClock.sleep(200);
        }

        if (getStatus() != TtsStatus.STOPPING) {
            notifyCompleted(currentListener, ret);
        }
        if (getStatus() != TtsStatus.IDLE) {
            setStatus(TtsStatus.IDLE);
        }
        stopPlayer();

        Logging.d("SPEECH_MscTtsManager", "startCacheFileSpeak---4-- end ret=" + ret);
        return ret;
    }

    /**
     * Synchronized writes pair with the volatile field; the check-then-set in pause and resume
     * still run outside this monitor.
     */
    private synchronized void setStatus(TtsStatus status) {
        this.status = status;
    }

    public synchronized void speak(String text, Bundle params, ISynthesizerListener listener) {
        Logging.d("SPEECH_MscTtsManager", "ISpeechSynthesizer | speak");
        // Empty text is dropped silently, with no listener callback.
        if (TextUtils.isEmpty(text)) {
            Logging.d("SPEECH_MscTtsManager", "ISpeechSynthesizer | speak text length=0");
            return;
        }
        Logging.d("SPEECH_MscTtsManager", "speak ttsListener = " + listener);
        postSpeak(text, params, listener);
    }

    public boolean isSpeaking(ISynthesizerListener listener) {
        Logging.d("SPEECH_MscTtsManager", "ISpeechSynthesizer | isSpeaking");
        return checkSpeaking(listener);
    }

    public int pauseSpeak(ISynthesizerListener listener) {
        Logging.d("SPEECH_MscTtsManager", "---->> pauseSpeak() currentStatus = " + getStatus());
        int ret = checkListener(listener);
        if (-1 == ret) {
            return -1;
        }

        // Pausing only changes status; the output thread notices PAUSE at its next onOutput call,
        // and pauses the player and blocks there.
        if (getStatus() == TtsStatus.RUNNING) {
            Logging.d("SPEECH_MscTtsManager", "tts paused");
            setStatus(TtsStatus.PAUSE);
            notifyPaused(listener);
        }
        return 0;
    }

    public int resumeSpeak(ISynthesizerListener listener) {
        Logging.d("SPEECH_MscTtsManager", "---->> resumeSpeak() currentStatus = " + getStatus());
        int ret = checkListener(listener);
        if (-1 == ret) {
            return -1;
        }
        if (getStatus() == TtsStatus.PAUSE) {
            Logging.d("SPEECH_MscTtsManager", "tts resume");
            // RUNNING is set before signalling, so the woken waiter leaves its pause loop and
            // plays its chunk; audio focus is requested again.
            setStatus(TtsStatus.RUNNING);
            notifyResumed(listener);
            signalResume();
            requestAudioFocus();
        }
        return 0;
    }

    private void signalResume() {
        Logging.d("SPEECH_MscTtsManager", "signal waitFlag = " + isWaitFlag());
        lock.lock();
        try {
            // Read under the lock, which a waiter holds from its status check until it awaits.
            if (!isWaitFlag()) {
                return;
            }

            condition.signalAll();
            // Cleared so that a later resume with no waiter skips signalling.
            setWaitFlag(false);
        } catch (Exception e) {
            Logging.e("SPEECH_MscTtsManager", "", e);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Rejects only a non-null caller that differs from a non-null currentListener. Example: while
     * A speaks, pauseSpeak(B) returns -1, but pauseSpeak(null) and pauseSpeak(A) pass.
     */
    private int checkListener(ISynthesizerListener ttsListener) {
        if (null == currentListener) {
            return 0;
        }
        if (null == ttsListener) {
            return 0;
        }

        if (currentListener != ttsListener) {
            Logging.d("SPEECH_MscTtsManager", currentListener + " != " + ttsListener);
            return -1;
        }
        return 0;

    }

    /**
     * Synchronized with speak, so a stop and a new post do not interleave.
     */
    public synchronized int stopSpeak(ISynthesizerListener listener) {
        Logging.d("SPEECH_MscTtsManager", "ISpeechSynthesizer | stop speak tts listener = " + listener);

        if (null == listener) {
            Logging.i("SPEECH_MscTtsManager", "stopSpeak listener is null, stop all speak");
        } else {
            int ret = checkListener(listener);
            if (-1 == ret) {
                return ret;
            }
        }

        return doStop(listener);
    }

    void onOutput(byte[] data) {
        // When playback is switched off in params, data is dropped here and the player is never
        // touched.
        if (!params.getCloudTTSAudioNeedPlay()) {
            return;
        }
        if (null != player) {

            lock.lock();
            try {
                // The loop rechecks status after every wake, since await can return spuriously,
                // and continues only once status leaves PAUSE.
                while (getStatus() == TtsStatus.PAUSE) {
                    Logging.d("SPEECH_MscTtsManager", "onOutPutCallBack() blocked");
                    try {
                        player.pause();

                        // Set while the lock is held, so signalResume, which takes the same lock,
                        // cannot run between this and await.
                        setWaitFlag(true);

                        condition.await();

                    } catch (Exception e) {
                        Logging.e("SPEECH_MscTtsManager", "", e);
                    }
                }

                // Under STOPPING or any other status, the chunk is dropped.
                if (getStatus() == TtsStatus.RUNNING) {
                    player.play(data.length, data);
                }
            } finally {
                lock.unlock();
            }

        }
    }

    private void stopPlayer() {
        try {
            if (null != player) {
                player.stop();
            }
        } catch (Exception e) {
            Logging.e("SPEECH_MscTtsManager", "stopPlayer ", e);
        }
    }

    private void requestAudioFocus() {
        requestFocus(context, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    private void abandonAudioFocus() {
        abandonFocus(context);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.iflytek.common.player.MediaControl#onFocusStop()
     */
    @Override
    protected void onFocusStop() {
        super.onFocusStop();
        // Loss of audio focus pauses current speech as if the current listener had paused it.
        pauseSpeak(currentListener);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.iflytek.common.player.MediaControl#onFocusPause()
     */
    @Override
    protected void onFocusPause() {
        super.onFocusPause();
        pauseSpeak(currentListener);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.iflytek.common.player.MediaControl#onFocusResume()
     */
    @Override
    protected void onFocusResume() {
        // Regaining focus does not resume speech; resumeSpeak must be called.
        super.onFocusResume();
    }

}
