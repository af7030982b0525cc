/*
 * Implements ISynthesizer by forwarding each call to the MscTtsManager instance obtained in init.
 * Before init the engine is null: speak and destory do nothing, isSpeaking returns false, and
 * pause, resume and stop return -1. After init, each result comes straight from the manager.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.speech.interfaces.ISynthesizer;
import com.iflytek.speech.interfaces.ISynthesizerListener;

public final class SpeechSynthesizer
	implements ISynthesizer
{
	private MscTtsManager engine;

	@Override
	public void destory()
	{
		if (null != this.engine)
			this.engine.requestUninit();
	}

	@Override
	public void init(Context context, String appId, String serverUrl, String initParam)
	{
		this.engine = MscTtsManager.getInstance(context);
		// Passes the init parameter string first, then a fixed 10000 as the second argument, then
		// the app id and server URL.
		this.engine.init(initParam, 10000, appId, serverUrl);
	}

	@Override
	public boolean isSpeaking(ISynthesizerListener listener)
	{
		if (null != this.engine)
			return this.engine.isSpeaking(listener);
		return false;
	}

	@Override
	public int pauseSpeak(ISynthesizerListener listener)
	{
		if (null != this.engine)
			return this.engine.pauseSpeak(listener);
		return -1;
	}

	@Override
	public int resumeSpeak(ISynthesizerListener listener)
	{
		if (null != this.engine)
			return this.engine.resumeSpeak(listener);
		return -1;
	}

	@Override
	public void speak(String text, Bundle bundle, ISynthesizerListener listener)
	{
		if (null != this.engine)
			this.engine.speak(text, bundle, listener);
	}

	@Override
	public int stopSpeak(ISynthesizerListener listener)
	{
		if (null != this.engine)
			return this.engine.stopSpeak(listener);
		return -1;
	}
}
