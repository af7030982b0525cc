package com.iflytek.common.player;

/**
 * MediaPlayer error code definitions.
 * 
 * MediaError定义播放器异常的错误码
 */
public class MediaError {

    /** 参数错误 **/
    public static final int ERROR_MEDIA_PARAM = 32769;

    /** 播放器prepare执行失败 **/
    public static final int ERROR_MEDIA_PREPARE = 32770;

    /** 播放器内部没有初始化 **/
    public static final int ERROR_MEDIA_NO_INITED = 32771;

    /** 播放器状态 **/
    public static final int ERROR_MEDIA_STATE = 32772;
    
    /** 资源错误 **/
    public static final int ERROR_MEDIA_RES = 32773;
}
