/*
 * When the platform MediaPlayer finishes asynchronous preparation, logs, posts notice code 200 and
 * then starts playback through handlePlayImpl.
 */
package unnamed;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;

import com.iflytek.common.player.IflyMediaPlayer;
import com.iflytek.common.util.log.Logging;

/**
 * 媒体播放器异步初始化完成回调通知
 */
public class MediaPlayerPreparedListener implements OnPreparedListener {
    final IflyMediaPlayer player;

    public MediaPlayerPreparedListener(IflyMediaPlayer player) {
        this.player = player;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Logging.d("IflyMediaPlayerV2", "onPrepared");
        //发送初始化完成消息
        this.player.sendNoticeMessage(200, 0);
        //初始化完成，准备播放
        this.player.handlePlayImpl(this.player.mediaPlayer);
    }
}
