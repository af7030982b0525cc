package unnamed;

/**
 * 消息类型
 */
enum  TaskType {

    /**
     * 初始化
     */
    TTS_INIT,
    /**
     * 添加播放文字
     */
    TTS_ADD,
    /**
     * 反初始化
     */
    UNINIT;

    /**
     * TtsWorkerThread handles these types. TTS_INIT only logs there.
     */
    private TaskType() {
    }
}
