/*
 * Runs playback commands on the looper supplied at construction, turning MSG_START, MSG_PAUSE,
 * MSG_STOP and MSG_RESUME into the player's matching handle methods. For MSG_START the kind of
 * source travels in arg1 and the source itself in obj; unrecognised what codes are ignored.
 */
package unnamed;

import android.content.res.AssetFileDescriptor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iflytek.common.player.IflyMediaPlayer;
import com.iflytek.common.util.log.Logging;

/**
 * 播放器命令消息处理器
 */
public class PlayerCommandHandler extends Handler {
    final IflyMediaPlayer player;

    public PlayerCommandHandler(IflyMediaPlayer player, Looper looper) {
        super(looper);
        this.player = player;
    }

    @Override
    public void handleMessage(Message msg) {
        // Handler's base handleMessage does nothing, so this call has no effect on dispatch.
        super.handleMessage(msg);
        switch (msg.what) {
        case IflyMediaPlayer.MSG_START:
            Logging.d("IflyMediaPlayerV2", "MSG_START");
            // arg1 fixes the type of obj: assets an AssetFileDescriptor, file a path String, raw an
            // Integer raw id; any other value means a URL String.
            if (msg.arg1 == IflyMediaPlayer.PLAY_TYPE_ASSETS) {
                // obj must have the type that arg1 implies, or the cast throws ClassCastException
                // on this handler's thread.
                this.player.handlePlayAssets((AssetFileDescriptor) msg.obj);
            } else if (msg.arg1 == IflyMediaPlayer.PLAY_TYPE_FILE) {
                String data = (String) msg.obj;
                this.player.handlePlayFile(data);
            } else if (msg.arg1 == IflyMediaPlayer.PLAY_TYPE_RAW) {
                this.player.handlePlayRaw((Integer)msg.obj);
            } else{
            	// Any arg1 outside the three named types falls through to URL playback, so obj
            	// must still be a String.
            	String data = (String) msg.obj;
            	this.player.handlePlayUrl(data);
            }
            break;
        case IflyMediaPlayer.MSG_PAUSE:
            Logging.d("IflyMediaPlayerV2", "MSG_PAUSE");
            this.player.handlePause();
            break;
        case IflyMediaPlayer.MSG_STOP:
            Logging.d("IflyMediaPlayerV2", "MSG_STOP");
            this.player.handleStop();
            break;
        case IflyMediaPlayer.MSG_RESUME:
            Logging.d("IflyMediaPlayerV2", "MSG_RESUME");
            this.player.handleResume();
            break;
        }
    }
}
