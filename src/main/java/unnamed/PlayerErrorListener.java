package unnamed;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;

import com.iflytek.common.player.IflyMediaPlayer;
import com.iflytek.common.util.log.Logging;

/**
 * 媒体播放错误回调通知
 */
public class PlayerErrorListener implements OnErrorListener {
    final IflyMediaPlayer player;

    public PlayerErrorListener(IflyMediaPlayer player) {
        this.player = player;
    }

    /**
     * Sends notice 202 with the MediaPlayer error code; returning true keeps the completion
     * listener from being called after the error.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logging.d("IflyMediaPlayerV2", "onError what = " + what + ", extra = " + extra);
        //发送播放错误消息
        this.player.sendNoticeMessage(202, what);
        return true;
    }
}
