package unnamed;

import android.os.Bundle;

/**
 * 外部播放消息信息
 */
class TtsMessage {
    /**
     * Fields are set by the poster. Only TTS_ADD reads text and params.
     */
    final MscTtsManager manager;
    public TtsMessageType type;
    public String text;
    public Bundle params;

    TtsMessage(MscTtsManager manager) {
        this.manager = manager;
    }
}
