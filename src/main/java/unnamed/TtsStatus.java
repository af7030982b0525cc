package unnamed;

/**
 * RUNNING and PAUSE count as an active session when a new message is posted.
 */
public enum TtsStatus {
    // 未初始化
    UNINIT,

    // 闲置中
    IDLE,

    // 运行中
    RUNNING,

    // 暂停中
    PAUSE,

    // 停止中
    STOPPING;

    private TtsStatus() {
    }
}
