/*
 * Converts a JSON reply's data array into NewsSpeechInfo objects holding content, id, summary and
 * title. A null object, a non-zero or unparseable code, an absent or empty array, or any exception
 * all return null, and elements that are not objects are skipped.
 */
package unnamed;

import com.iflytek.common.util.log.Logging;
import com.iflytek.sdk.entities.NewsSpeechInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SpeechInfoParser
{
	public static List parseSpeechList(JSONObject object)
	{
		if (null != object)
		{
			try
			{
				NameValue result = ResultParser.parseResult(object);
				// a non-zero result code means the request failed
				if ((null != result) && (Integer.parseInt(result.getName()) != 0))
					return null;
				JSONArray speechArray = object.optJSONArray("data");
				// Unlike parseNewsList, an empty data array gives null here, not an empty list.
				if ((null == speechArray) || (speechArray.length() <= 0))
					return null;
				List speechList = new ArrayList();
				for (int i = 0; i < speechArray.length(); i++)
				{
					JSONObject speechObject = speechArray.optJSONObject(i);
					if (null != speechObject)
					{
						NewsSpeechInfo speechInfo = new NewsSpeechInfo();
						speechInfo.setContent(speechObject.optString("content"));
						speechInfo.setDocId(speechObject.optString("id"));
						speechInfo.setSummary(speechObject.optString("summary"));
						speechInfo.setTitle(speechObject.optString("title"));
						speechList.add(speechInfo);
					}
				}
				return speechList;
			}
			catch (Exception e)
			{
				Logging.e("Sdk_SpeechInfoParser", "", e);
				return null;
			}
		}
		return null;
	}
}
