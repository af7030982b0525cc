package com.iflytek.common.player;

/**
 * Both callbacks identify the effect by the same id, so one listener can serve several effects.
 */
public interface ISoundPoolListener {

    /**
     * <p>
     * 播放指定的id的音效完成回调
     * </p>
     * 
     * @param id
     *            音效的唯一标识
     *
     */
    public void onPlayComplete(int id);

    /**
     * <p>
     * 播放指定的id的音效错误回调
     * </p>
     * 
     * @param id
     *            音效的唯一标识
     * @param errCode
     *            错误码
     *
     */
    public void onPlayError(int id, int errCode);
}
