/*
 * Serializable bean holding a news image's height, width, URL and label, with accessors and a
 * toString for logging.
 */
package com.iflytek.sdk.entities;

import java.io.Serializable;

/**
 * 新闻图片信息
 */
public final class NewsImageData implements Serializable {

	/**
	 * Changing this value makes objects serialized before the change fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private int mHeight;
	private int mWidth;
	private String mImageUrl;
	private String mLabel;

	public int getHeight() {
		return mHeight;
	}

	public void setHeight(int mHeight) {
		this.mHeight = mHeight;
	}

	public int getWidth() {
		return mWidth;
	}

	public void setWidth(int mWidth) {
		this.mWidth = mWidth;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	public void setImageUrl(String mImageUrl) {
		this.mImageUrl = mImageUrl;
	}

	public String getLabel() {
		return mLabel;
	}

	public void setLabel(String mLabel) {
		this.mLabel = mLabel;
	}

	@Override
	public String toString() {
		// Both strings are printed inside quotes, so a null value shows as 'null'.
		return "NewsImageData{" +
				"mHeight=" + mHeight +
				", mWidth=" + mWidth +
				", mImageUrl='" + mImageUrl + '\'' +
				", mLabel='" + mLabel + '\'' +
				'}';
	}
}
