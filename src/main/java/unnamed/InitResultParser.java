/*
 * Reads the uid string from a JSON reply, returning null for a null object, for a non-zero code,
 * or for a code that cannot be parsed as a number, such as the empty string an absent code gives.
 */
package unnamed;

import com.iflytek.common.util.log.Logging;

import org.json.JSONObject;

public class InitResultParser
{
	public static String parseUid(JSONObject object)
	{
		if (null != object)
		{
			try
			{
				NameValue result = ResultParser.parseResult(object);
				// a non-zero result code means the request failed
				if ((null != result) && (Integer.parseInt(result.getName()) != 0))
					return null;
				return object.optString("uid");
			}
			catch (Exception e)
			{
				Logging.e("Sdk_InitParser", "", e);
				return null;
			}
		}
		return null;
	}
}
