package unnamed;

/**
 * Three states; a playback error returns the player to IDLE.
 */
public enum PlayerState {
//  播放器当前状态包括：
    IDLE, // 空闲状态
    PLAY, // 正在播放状态
    PAUSE, // 暂停状态
}
