/*
 * Serializable model of one feed item, either news or one of the other NewsType kinds, holding its
 * display, click, speech, read-state, comment, share and ad-tracking data. It is a plain bean:
 * setters store values without checks, and getters return them as they are. A new item defaults to
 * a browser-opened news piece that can be spoken and is unread, with both ad flags false.
 * isMatchTemplate compares template codes, and toString builds a one-line dump that includes the
 * ad URLs and images.
 */
package com.iflytek.sdk.entities;

import java.io.Serializable;

/**
 * 新闻资讯基本信息
 */
public final class NewsInfo implements Serializable {

	/**
	 * Fixed so that serialized copies still load after compatible field changes; changing it stops
	 * stored objects from being read.
	 */
	private static final long serialVersionUID = -5187052804091555268L;
	private String mNewsId;
	private String mNewsTitle;
	private long mUpdateTime;
	/**
	 * Starts as ACTION_BROWSER ("1"); NewsSdkConstant also defines "2" and "3".
	 */
	private String mAction=NewsSdkConstant.ACTION_BROWSER;
	private String mActionUrl;
	/**
	 * Template code kept as text; isMatchTemplate converts an int to decimal text to compare with
	 * it.
	 */
	private  String mTemplate;
	private boolean canSpeech = true;
	private NewsType mInfoType = NewsType.news;
	/**
	 * Null for items without ad data; toString checks it before reading the URLs.
	 */
	private AdsParam mAdsParam;
	/**
	 * Starts false; setAdNoticed and isAdsNoticed write and read it, and nothing here sets it by
	 * itself.
	 */
	private boolean isAdsNoticed = false; // true表示已发送过曝光监测
	private boolean isAdsClicked = false;
	private String mSourceName;
	private int mSpeechState;
	private int mNewsReaded = NewsSdkConstant.NEWS_UNREAD; // 是否已读：1=已读   2=未读    默认未读
	private int mNewsLikeCount;
	/**
	 * Stored and returned by reference through setImageInfo and getImageData, so later edits to
	 * that array show up in this item; may be null.
	 */
	private NewsImageData[] mImageInfos;
    private int mCmtCount;// 评论数
    private String mShareUrl;// 分享地址
	/**
	 * 排序序号
	 */
	private int mOrderId;

	public int getSpeechState() {
		return mSpeechState;
	}

	public void setSpeechState(int mSpeechState) {
		this.mSpeechState = mSpeechState;
	}

	public String getNewsId() {
		return mNewsId;
	}

	public void setNewsId(String mNewsId) {
		this.mNewsId = mNewsId;
	}

	public String getNewsTitle() {
		return mNewsTitle;
	}

	public void setNewsTitle(String mNewsTitle) {
		this.mNewsTitle = mNewsTitle;
	}

	public long getUpdateTime() {
		return mUpdateTime;
	}

	public void setUpdateTime(long mUpdateTime) {
		this.mUpdateTime = mUpdateTime;
	}

	public String getAction() {
		return mAction;
	}

	public void setAction(String mAction) {
		this.mAction = mAction;
	}

	public String getActionUrl() {
		return mActionUrl;
	}

	public void setActionUrl(String mActionUrl) {
		this.mActionUrl = mActionUrl;
	}

	public String getTemplate() {
		return mTemplate;
	}

	public void setTemplate(String mTemplate) {
		this.mTemplate = mTemplate;
	}

	public boolean isCanSpeech() {
		return canSpeech;
	}

	public void setCanSpeech(boolean canSpeech) {
		this.canSpeech = canSpeech;
	}

	public NewsType getInfoType() {
		return mInfoType;
	}

	public void setInfoType(NewsType mInfoType) {
		this.mInfoType = mInfoType;
	}

	public AdsParam getAdsParam() {
		return mAdsParam;
	}

	public void setAdsParam(AdsParam mAdsParam) {
		this.mAdsParam = mAdsParam;
	}

	public boolean isAdsNoticed() {
		return isAdsNoticed;
	}

	public void setAdNoticed(boolean isAdsNoticed) {
		this.isAdsNoticed = isAdsNoticed;
	}

	public String getSourceName() {
		return mSourceName;
	}

	public void setSourceName(String mSourceName) {
		this.mSourceName = mSourceName;
	}

	public int getNewsLikeCount() {
		return mNewsLikeCount;
	}

	public void setNewsLikeCount(int mNewsLikeCount) {
		this.mNewsLikeCount = mNewsLikeCount;
	}

	/**
	 * 获取该条新闻是否已阅读
	 * 1=已读   2=未读    默认未读
	 */
	public int getNewsReaded() {
		return mNewsReaded;
	}

	public void setNewsReaded(int mNewsReaded) {
		this.mNewsReaded = mNewsReaded;
	}

	public boolean isAdsClicked() {
		return isAdsClicked;
	}

	public void setAdsClicked(boolean isAdsClicked) {
		this.isAdsClicked = isAdsClicked;
	}

	public NewsImageData[] getImageData() {
		return mImageInfos;
	}

	public void setImageInfo(NewsImageData[] mImageInfos) {
		this.mImageInfos = mImageInfos;
	}

    /**
     * 获取该新闻的评论数
     */
    public int getCmtCount() {
        return mCmtCount;
    }

    public void setCmtCount(int mCmtCount) {
        this.mCmtCount = mCmtCount;
    }

    /**
     * 获取该新闻的分享地址
     */
    public String getShareUrl() {
        return mShareUrl;
    }

    public void setShareUrl(String mShareUrl) {
        this.mShareUrl = mShareUrl;
    }

    public int getOrderId() {
		return mOrderId;
	}

	public void setOrderId(int mOrderId) {
		this.mOrderId = mOrderId;
	}

	/**
	 * Compares template's decimal text with mTemplate, so 3 matches "3" but not "03". A null template
	 * never matches.
	 */
	public boolean isMatchTemplate(int template){
		return (String.valueOf(template)).equals(mTemplate);
	}

	@Override
	public String toString() {
		// Builds one line: scalar fields first, then the three ad URLs only when mAdsParam is set,
		// then each image's own toString with no separator, then " }". For example, an unread item
		// with one image ends in "readed=2", the image text and " }". Null strings print as null.
		StringBuilder sb = new StringBuilder();
		sb.append("NewsInfo{" +
				"mNewsId='" + mNewsId + '\'' +
				", mNewsTitle='" + mNewsTitle + '\'' +
				", mUpdateTime=" + mUpdateTime +
				", mAction='" + mAction + '\'' +
				", mActionUrl='" + mActionUrl + '\'' +
				", mTemplate='" + mTemplate + '\'' +
				", canSpeech=" + canSpeech +
                ", orderId=" + mOrderId +
                ", mInfoType=" + mInfoType +
                ", isAdNotice=" + isAdsNoticed +
                ", isAdClick=" + isAdsClicked +
                ", sourceName=" + mSourceName +
				", cmtCount=" + mCmtCount +
				", likeCount=" + mNewsLikeCount +
				", shareUrl=" + mShareUrl +
				", readed=" + mNewsReaded);
        if (null != mAdsParam) {
            sb.append(", noticeUrl=" + mAdsParam.getNoticeUrl());
            sb.append(", clicknoticeUrl=" + mAdsParam.getClickNoticeUrl());
            sb.append(", ignorenoticeUrl=" + mAdsParam.getIgnoreNoticeUrl());
        }
		// Each element must be non-null, because its toString is called directly.
		if (null!=mImageInfos && mImageInfos.length>0){
			for (int i=0; i<mImageInfos.length; i++){
				sb.append(mImageInfos[i].toString());
			}
		}
		sb.append(" }");
		return sb.toString();
	}
}
