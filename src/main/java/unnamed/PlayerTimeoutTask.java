/*
 * Runs once on the SpeakMonitor's Timer after the configured cloud delay. If no audio position has
 * arrived by then, it marks the monitor as timed out with error 800024, stops the engine and
 * deletes the cache. In both cases it then cancels the timer.
 */
package unnamed;

import com.iflytek.common.util.log.LoggingTime;

import java.util.TimerTask;

/**
 * 音频播放超时处理，超时停止播放，并返回错误码
 */
class PlayerTimeoutTask extends TimerTask {
    final SpeakMonitor playerThread;
    final MscTtsManager manager;

    PlayerTimeoutTask(SpeakMonitor playerThread, MscTtsManager manager) {
        this.playerThread = playerThread;
        this.manager = manager;
    }

    public void run() {

        // Holding the monitor's lock keeps threadProc from being mid-chunk when timedOut flips.
        // From then on, no further chunk is played.
        synchronized (playerThread.lock) {

            if (0 == playerThread.lastPos) {

                LoggingTime.d("SPEECH_MscTtsManager", "time up | stop msc tts");

                playerThread.timedOut = true;
                playerThread.errorCode = 800024;
                playerThread.manager.engine.stop();

                //删除缓存
                CloudTtsCache.deleteFile();

            } else {
                LoggingTime.d("SPEECH_MscTtsManager", "time up pos = " + playerThread.lastPos);
            }
        }

        playerThread.timer.cancel();

    }
}
