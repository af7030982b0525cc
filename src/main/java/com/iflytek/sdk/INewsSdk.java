/*
 * Declares the news SDK's calls: setting request parameters, fetching a user id, news flows and
 * speech details, and uploading channel tags, user actions and ad events. Fetch and channel
 * results come back through listener callbacks.
 */
package com.iflytek.sdk;

import com.iflytek.sdk.entities.AdsAction;
import com.iflytek.sdk.entities.AdsParam;
import com.iflytek.sdk.entities.UploadAction;

public interface INewsSdk {

	public void setSdkParams(String url, String version,
			String reqAid);

	public void getUserId(OnGetUserIdListener listener);

	public void getFlows(String uid, String channel, int count, int pullType,
						 String extra, int scene, OnGetFlowsListener listener);

	public void getSpeechDetail(String uid, String[] newsids,
			OnSpeechDetailListener listener);

	public void uploadUserChannel(String uid, String[] tags,
			OnGetChannelListener listener);

	/**
	 * Takes no listener, so the caller gets no result or error back.
	 */
	public void uploadUserAction(String uid, String sid, String newsid,
			UploadAction actionType);

    void uploadAdsData(AdsAction action, AdsParam param);
}
