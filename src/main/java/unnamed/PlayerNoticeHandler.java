/*
 * Delivers player state notices to the player's listener on the main thread, whatever thread
 * posted them. Each notice maps to exactly one listener callback, and only NOTICE_ERROR also
 * changes the player's state, setting it to IDLE. The listener is read from the player for each
 * message and may be null, in which case the notice is only logged.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iflytek.common.player.IflyMediaPlayer;
import com.iflytek.common.util.log.Logging;

/**
 * 播放器状态变更通知处理器
 */
public class PlayerNoticeHandler extends Handler {
    final IflyMediaPlayer player;

    public PlayerNoticeHandler(IflyMediaPlayer player) {
        // Binding to the main looper keeps every listener callback on the UI thread.
        super(Looper.getMainLooper());
        this.player = player;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int error;
        switch (msg.what) {
        case IflyMediaPlayer.NOTICE_PREPARE:// 初始化资源完成
            Logging.d("IflyMediaPlayerV2", "NOTICE_PREPARE");
            if (null != this.player.mListener) {
                this.player.mListener.onPrepared();
            }
            break;
        case IflyMediaPlayer.NOTICE_ERROR:// 播放错误
            Logging.d("IflyMediaPlayerV2", "NOTICE_ERROR");
            // The error code comes from arg1; obj is not used.
            error = msg.arg1;
            // State is reset before onError, so the player is already IDLE while the listener's
            // callback runs.
            this.player.setMediaState(PlayerState.IDLE);
            if (null != this.player.mListener) {
                this.player.mListener.onError(error);
            }
            break;
        case IflyMediaPlayer.NOTICE_COMPLETE:// 播放完成
            Logging.d("IflyMediaPlayerV2", "NOTICE_COMPLETE");
            if (null != this.player.mListener) {
                this.player.mListener.onCompleted();
            }
            break;
        case IflyMediaPlayer.NOTICE_STOP:// 播放停止
            Logging.d("IflyMediaPlayerV2", "NOTICE_STOP");
            if (null != this.player.mListener) {
                this.player.mListener.onStopped();
            }
            break;
        case IflyMediaPlayer.NOTICE_PAUSE:// 暂停
            Logging.d("IflyMediaPlayerV2", "NOTICE_PAUSE");
            if (null != this.player.mListener) {
                this.player.mListener.onPaused();
            }
            break;
        case IflyMediaPlayer.NOTICE_RESUME:// 继续播放
            Logging.d("IflyMediaPlayerV2", "NOTICE_RESUME");
            if (null != this.player.mListener) {
                this.player.mListener.onResumed();
            }
            break;
        }
    }
}
