/*
 * Turns a JSON news reply into a list of NewsInfo objects, rejecting it when ResultParser reports
 * a non-zero or unparseable code. Each element of the data array becomes one NewsInfo filled from
 * fixed keys. toNewsType maps the ctype text to a NewsType, and an optional AdsParam and an array
 * of NewsImageData from middleimages are attached. Any exception during the parse is logged and
 * makes the whole result null.
 */
package unnamed;

import android.text.TextUtils;

import com.iflytek.common.util.log.Logging;
import com.iflytek.sdk.entities.AdsParam;
import com.iflytek.sdk.entities.NewsImageData;
import com.iflytek.sdk.entities.NewsInfo;
import com.iflytek.sdk.entities.NewsType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NewsInfoParser
{
	/**
	 * Compares against each enum constant's string form; empty and unrecognised types both fall
	 * back to news.
	 */
	private static NewsType toNewsType(String type)
	{
		if (TextUtils.isEmpty(type))
			return NewsType.news;
		if (type.equals(NewsType.ad.toString()))
			return NewsType.ad;
		if (type.equals(NewsType.essayJoke.toString()))
			return NewsType.essayJoke;
		if (type.equals(NewsType.imageFunny.toString()))
			return NewsType.imageFunny;
		if (type.equals(NewsType.video.toString()))
			return NewsType.video;
		if (type.equals(NewsType.audio.toString()))
			return NewsType.audio;
		return NewsType.news;
	}

	public static List parseNewsList(JSONObject object)
	{
		if (null != object)
		{
			try
			{
				NameValue result = ResultParser.parseResult(object);
				// a non-zero result code means the request failed
				if ((null != result) && (Integer.parseInt(result.getName()) != 0))
					return null;
				JSONArray newsArray = object.optJSONArray("data");
				// An absent or empty data array still yields an empty list, so null comes only
				// from a null object, a rejected code or an exception.
				List newsList = new ArrayList();
				if ((null != newsArray) && (newsArray.length() > 0))
				{
					for (int i = 0; i < newsArray.length(); i++)
					{
						// getJSONObject throws for a non-object element, which ends the loop in
						// the catch and returns null rather than skipping that element.
						JSONObject newsObject = newsArray.getJSONObject(i);
						if (null != newsObject)
						{
							NewsInfo newsInfo = new NewsInfo();
							newsInfo.setAction(newsObject.optString("action"));
							newsInfo.setCmtCount(newsObject.optInt("cmtnum"));
							newsInfo.setNewsId(newsObject.optString("id"));
							newsInfo.setTemplate(newsObject.optString("dtype"));
							newsInfo.setSourceName(newsObject.optString("source"));
							newsInfo.setShareUrl(newsObject.optString("shareurl"));
							newsInfo.setActionUrl(newsObject.optString("linkurl"));
							newsInfo.setCanSpeech(newsObject.optBoolean("speech"));
							newsInfo.setInfoType(toNewsType(newsObject.optString("ctype")));
							newsInfo.setUpdateTime(newsObject.optLong("date"));
							newsInfo.setNewsTitle(newsObject.optString("title"));
							newsInfo.setNewsLikeCount(newsObject.optInt("likenum"));
							JSONObject adObject = newsObject.optJSONObject("adparam");
							if (null != adObject)
							{
								AdsParam adsParam = new AdsParam();
								adsParam.setClickNoticeUrl(adObject.optString("clicknoticeurl"));
								adsParam.setIgnoreNoticeUrl(adObject.optString("ignorenoticeurl"));
								adsParam.setNoticeUrl(adObject.optString("noticeurl"));
								newsInfo.setAdsParam(adsParam);
							}
							JSONArray imageArray = newsObject.optJSONArray("middleimages");
							if ((null != imageArray) && (imageArray.length() > 0))
							{
								// The array is sized from the JSON array, so images[j] keeps the
								// order of the entries.
								NewsImageData[] images = new NewsImageData[imageArray.length()];
								for (int j = 0; j < imageArray.length(); j++)
								{
									// Image entries must be objects: for any other value
									// optJSONObject yields null, the next call throws, and control
									// ends in the catch.
									JSONObject imageObject = imageArray.optJSONObject(j);
									NewsImageData imageData = new NewsImageData();
									imageData.setHeight(imageObject.optInt("height"));
									imageData.setWidth(imageObject.optInt("width"));
									imageData.setImageUrl(imageObject.optString("url"));
									imageData.setLabel(imageObject.optString("label"));
									images[j] = imageData;
								}
								newsInfo.setImageInfo(images);
							}
							newsList.add(newsInfo);
						}
					}
				}
				return newsList;
			}
			catch (Exception e)
			{
				Logging.e("Sdk_NewsInfoParser", "", e);
				return null;
			}
		}
		return null;
	}
}
