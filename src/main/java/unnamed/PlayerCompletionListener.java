/*
 * Forwards MediaPlayer completion to IflyMediaPlayer. It first sets the player state to IDLE and
 * only then sends notice 201 with argument 0.
 */
package unnamed;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;

import com.iflytek.common.player.IflyMediaPlayer;
import com.iflytek.common.util.log.Logging;

/**
 * 媒体播放完成回调通知
 */
public class PlayerCompletionListener implements OnCompletionListener {
    final IflyMediaPlayer player;

    public PlayerCompletionListener(IflyMediaPlayer player) {
        this.player = player;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Logging.d("IflyMediaPlayerV2", "onCompletion");
        //播放结束，回到空闲状态
        this.player.setMediaState(PlayerState.IDLE);
        //发送播放完成消息
        this.player.sendNoticeMessage(201, 0);
    }
}
