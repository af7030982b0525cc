/*
 * Sends a user's channel list to the uic API and reports the outcome to an OnGetChannelListener as
 * one integer. updateChannels wraps the strings in a channels array and returns what sendRequest
 * returns, or -1. A JSON reply given to onSuccess goes to handleResult, and onFailure forwards its
 * error code unchanged. Each callback checks for a null listener first.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.common.util.log.Logging;
import com.iflytek.sdk.OnGetChannelListener;
import com.iflytek.sdk.entities.SdkError;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UserChannelRequest extends SdkRequest
{
	private OnGetChannelListener listener;

	public UserChannelRequest(Context context, OnGetChannelListener listener)
	{
		super(context);
		this.listener = listener;
	}

	@Override
	protected String getApiName()
	{
		return "uic";
	}

	@Override
	protected String getTag()
	{
		return "UserChannelRequest";
	}

	public void handleResult(JSONObject object)
	{
		Logging.d(getTag(), "onResult");
		if (null != object)
		{
			NameValue result = ResultParser.parseResult(object);
			// The reply's code string is parsed and passed on as it is, so 0 and server error
			// codes share one callback; an empty or absent code is reported as ERROR_NODATA.
			if ((null != result) && (!TextUtils.isEmpty(result.getName())))
			{
				int code = Integer.parseInt(result.getName());
				if (null != this.listener)
					this.listener.onGetChannel(code);
			}
			else if (null != this.listener)
			{
				this.listener.onGetChannel(SdkError.ERROR_NODATA);
			}
		}
	}

	@Override
	public void onFailure(int errorCode)
	{
		Logging.d(getTag(), "onError = " + errorCode);
		if (null != this.listener)
			this.listener.onGetChannel(errorCode);
	}

	@Override
	public void onSuccess(Object result)
	{
		handleResult((JSONObject) result);
	}

	public long updateChannels(List channels)
	{
		if ((null != channels) && (0 != channels.size()))
		{
			try
			{
				JSONObject object = new JSONObject();
				JSONArray array = new JSONArray();
				// Elements are cast to String; any other element type throws, and the catch
				// returns -1 without notifying the listener.
				for (String channel : (List<String>) channels)
				{
					array.put(channel);
				}
				object.putOpt("channels", array);
				return sendRequest(5, object);
			}
			catch (Exception e)
			{
				Logging.e("UserChannelRequest", "", e);
				return -1L;
			}
		}
		// A null or empty list sends nothing, reports ERROR_PARAM and returns -1.
		Logging.i(getTag(), "updateUserChannel but channellist is empty");
		if (null != this.listener)
			this.listener.onGetChannel(SdkError.ERROR_PARAM);
		return -1L;
	}
}
