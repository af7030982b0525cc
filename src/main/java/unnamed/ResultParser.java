/*
 * Puts code into the name and desc into the value of a NameValue; absent keys give empty strings,
 * and null input gives null.
 */
package unnamed;

import org.json.JSONObject;

public class ResultParser
{
	public static NameValue parseResult(JSONObject object)
	{
		if (null != object)
		{
			NameValue result = new NameValue();
			result.setName(object.optString("code"));
			result.setValue(object.optString("desc"));
			return result;
		}
		return null;
	}
}
