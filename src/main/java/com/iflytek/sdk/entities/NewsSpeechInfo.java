/*
 * Plain bean carrying one news item's content, document id, summary and title through paired
 * accessors. Unlike NewsImageData, it does not implement Serializable.
 */
package com.iflytek.sdk.entities;

/**
 * 新闻简讯（播报）信息
 */
public final class NewsSpeechInfo {

	private String mContent;
	private String mDocId;
	private String mSummary;
	private String mTitle;

	public String getContent() {
		return mContent;
	}

	public void setContent(String mContent) {
		this.mContent = mContent;
	}

	public String getDocId() {
		return mDocId;
	}

	public void setDocId(String mDocId) {
		this.mDocId = mDocId;
	}

	public String getSummary() {
		return mSummary;
	}

	public void setSummary(String mSummary) {
		this.mSummary = mSummary;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}
}
