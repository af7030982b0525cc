package unnamed;

import android.os.Bundle;

/**
 * 外部播放消息信息
 */
class TtsTask {
    /**
     * Fields are set by the poster. Only TTS_ADD reads text and params.
     */
    final MscTtsManager manager;
    public TaskType type;
    public String text;
    public Bundle params;

    TtsTask(MscTtsManager manager) {
        this.manager = manager;
    }
}
