/*
 * Groups the SDK's shared codes: pull directions, click-handling actions, read flags, image
 * content labels, display templates and flow-fetch modes. Action and image-label codes are strings
 * and the rest are ints. NewsInfo defaults its action to ACTION_BROWSER and its read flag to
 * NEWS_UNREAD, and isMatchTemplate turns template ints into text to compare them.
 */
package com.iflytek.sdk.entities;

public final class NewsSdkConstant {

	public static final int PULLDOWN = 1;//下拉刷新
	public static final int PULLUP = 2;//上拉刷新

	/**
	 * 新闻的点击处理方式
	 */
	public static final String ACTION_BROWSER = "1";// 浏览器处理url
	public static final String ACTION_DOWNLOADAPP = "2";// 下载应用url
	public static final String ACTION_LOCALOPEN = "3";// 本地应用打开url

	public static final int NEWS_READED = 1;//新闻已读标识
	public static final int NEWS_UNREAD = 2;//新闻未读标识

	/**
	 *图集图片信息
	 */
	public static final String IMG_CONTENT_LABEL_GIF = "1";// gif图
	public static final String IMG_CONTENT_LABEL_NORMAL = "0";// 普通图片
	public static final String IMG_CONTENT_LABEL_VIDEO = "2";// 视频

	/**
	 * 新闻资讯展示模板
	 */
	public final static int NEWS_TEMPLATE_NO_PIC = 0;// 无大图新闻
	public final static int NEWS_TEMPLATE_ONE_PIC_RIGHT = 1;// 右侧1图的新闻
	public final static int NEWS_TEMPLATE_ONE_PIC_BOTTOM = 2;// 下方1图的新闻
	public final static int NEWS_TEMPLATE_THREE_PIC_BOTTOM = 3;// 下方3图的新闻
	public final static int NEWS_TEMPLATE_ONE_NEWS_LEFT = 4;// 左侧1图的广告样式
	public final static int NEWS_TEMPLATE_ONE_NEWS_RIGHT = 5;// 右侧1图的广告样式


	/**
	 * 获取新闻接口的模式
	 */
	public static final int GETFLOWS_NORMAL = 0;//常规模式
	public static final int GETFLOWS_LISTEN = 1;//收听模式

}
