/*
 * Serializable holder for an ad's three monitoring URLs (exposure, click and ignore); NewsInfo
 * carries one, and uploadAdsData takes one with an AdsAction.
 */
package com.iflytek.sdk.entities;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and changing members
 * stops older serialized copies from loading.
 */
public final class AdsParam implements Serializable {

	private String mNoticeUrl;
	private String mClickNoticeUrl;
	private String mIgnoreNoticeUrl;
	/**
	 * 曝光监测地址
	 */
	public String getNoticeUrl() {
		return mNoticeUrl;
	}

	public void setNoticeUrl(String mNoticeUrl) {
		this.mNoticeUrl = mNoticeUrl;
	}

	/**
	 * 点击监测地址
	 */
	public String getClickNoticeUrl() {
		return mClickNoticeUrl;
	}

	public void setClickNoticeUrl(String mClickNoticeUrl) {
		this.mClickNoticeUrl = mClickNoticeUrl;
	}

	/**
	 * 广告忽略监测地址
	 */
	public String getIgnoreNoticeUrl() {
		return mIgnoreNoticeUrl;
	}

	public void setIgnoreNoticeUrl(String mIgnoreNoticeUrl) {
		this.mIgnoreNoticeUrl = mIgnoreNoticeUrl;
	}

	@Override
	public String toString() {
		return "AdsParam{" +
				"mNoticeUrl='" + mNoticeUrl + '\'' +
				", mClickNoticeUrl='" + mClickNoticeUrl + '\'' +
				", mIgnoreNoticeUrl='" + mIgnoreNoticeUrl + '\'' +
				'}';
	}
}
