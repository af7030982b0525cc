package com.iflytek.common.player;

/**
 * IflyMediaPlayer delivers these by posting messages to its notice handler, so they arrive
 * asynchronously. onError receives the player's numeric error codes.
 */
public interface IMediaListener {
    /**
     * <p>
     * 音频文件准备成功，准备完毕，这里可以进行设置播放这段音频的时间等操作：
     * </p>
     */
    public void onPrepared();

    /**
     * <p>
     * 当文件播放完成时的回调方法：
     * </p>
     */
    public void onCompleted();

    /**
     * <p>
     * 当手工停止播放时调用该方法：
     * </p>
     */
    public void onStopped();

    /**
     * <p>
     * 当手工暂停播放时调用该方法：
     * </p>
     */
    public void onPaused();

    /**
     * <p>
     * 当手动调用恢复并且调用成功时候的提示
     * </p>
     */
    public void onResumed();

    /**
     * <p>
     * 当播放音频错误时，给出错误码
     * </p>
     * 
     * @param errCode
     *            错误码
     *
     */
    public void onError(int errCode);
}
