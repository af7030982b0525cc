package unnamed;

import android.os.Bundle;

import com.iflytek.speech.interfaces.ISynthesizerListener;

/**
 * 外部播放消息信息
 */
class TtsTask {
    /**
     * Fields are set by the poster. Only TTS_ADD reads text, params and listener.
     */
    final MscTtsManager manager;
    public TaskType type;
    public String text;
    public Bundle params;
    public ISynthesizerListener listener;

    TtsTask(MscTtsManager manager) {
        this.manager = manager;
    }
}
