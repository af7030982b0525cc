/*
 * Builds the comma-separated key=value strings for initialisation and for a recognition session,
 * taking version, network and device values from the shared AppConfig and the rest from its own
 * fields. buildInitParams records the app id and server URL as it builds. For the sms source type,
 * buildSessionParams appends a preset chosen by sceneType and sample rate. getSmsParams lets a
 * SmsParams line from a file on external storage replace that preset; the file is read lazily and
 * the value kept once found. Finished strings end with a NUL character.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.iflytek.common.enviroment.AppConfig;
import com.iflytek.common.enviroment.Environment;
import com.iflytek.common.util.log.Logging;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;

public class MscConfig
{
	/**
	 * An absolute path built from separators; loadServerConfig returns at once when no file exists
	 * here.
	 */
	private static final String configPath = File.separator + "sdcard" + File.separator + "iFlytekIME.cfg";
	private AppConfig appConfig;
	private String appId;
	private boolean acpEnabled = false;
	private String authIdUsr;
	private String downFrom;
	private boolean dwaEnabled = false;
	private int eosTimeout = 3000;
	private boolean prsEnabled = false;
	/**
	 * Picks the preset in getDialectParams, and the values 19 and 20 also add vaclientver and vuid
	 * to session strings; 0 matches no preset.
	 */
	private int sceneType = 0;
	private String serverUrl = null;
	private String sid;
	/**
	 * Both this and smsParams stay null until loadServerConfig finds a matching line, then hold
	 * that line's trimmed value plus a trailing NUL.
	 */
	private String smsGrammar = null;
	private String smsParams = null;
	private String telNumber;
	private boolean unusedFlag = false;
	private Context context;
	private boolean wbestEnabled = false;

	/**
	 * Holds the application context and the AppConfig from the Environment singleton, which both
	 * builders query for version, network and device identifiers.
	 */
	public MscConfig(Context context)
	{
		this.context = context.getApplicationContext();
		this.appConfig = Environment.getInstance().getAppConfig();
	}

	/**
	 * Returns a fragment that starts with a comma so it can follow appid directly; a Build
	 * property that cannot be read is left out, while osversion and ossystem are always present.
	 * Example: manufacturer M, unreadable model, product P gives
	 * ",osmanufact=M,osproduct=P,osversion=", then the release, then ",ossystem=Android".
	 */
	private String buildOsInfo()
	{
		StringBuilder builder = new StringBuilder();
		String manufacturer = getBuildProperty("MANUFACTURER");
		if (manufacturer != null)
		{
			builder.append(",");
			builder.append("osmanufact=");
			builder.append(manufacturer);
		}
		String model = getBuildProperty("MODEL");
		if (model != null)
		{
			builder.append(",");
			builder.append("osmodel=");
			builder.append(model);
		}
		String product = getBuildProperty("PRODUCT");
		if (product != null)
		{
			builder.append(",");
			builder.append("osproduct=");
			builder.append(product);
		}
		builder.append(",");
		builder.append("osversion=");
		builder.append(Build.VERSION.RELEASE);
		builder.append(",");
		builder.append("ossystem=Android");
		return builder.toString();
	}

	// reads a static field of android.os.Build by name, or null if it cannot be read
	private String getBuildProperty(String name)
	{
		try
		{
			// getField finds only public fields and throws for an unknown name, which the catch
			// turns into null; for a static field the instance passed to get is ignored, and a
			// null value makes toString throw, which also gives null.
			Field field = Build.class.getField(name);
			Build build = new Build();
			if (null == field)
				return null;
			return field.get(build).toString();
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Maps sceneType to a fixed preset; every preset names audio/L16;rate=16000 and ends with a
	 * NUL, and a scene outside 1 to 25 returns null, which buildSessionParams replaces with the
	 * sms16k default.
	 */
	private String getDialectParams()
	{
		String params = null;
		switch (this.sceneType)
		{
		case 1:
			params = "ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=cantonese16k" + '\000';
			break;
		case 2:
			params = "ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=sms-en16k" + '\000';
			break;
		case 3:
			params = "ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=lmz16k" + '\000';
			break;
		case 4:
			params = "ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=henanese16k" + '\000';
			break;
		case 5:
			params = "ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=dongbeiese16k" + '\000';
			break;
		case 6:
			params = "ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=tianjinese16k" + '\000';
			break;
		case 7:
			params = "ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=changshanese16k" + '\000';
			break;
		case 8:
			params = "ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=shandongnese16k" + '\000';
			break;
		case 9:
			params = "ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=wuhanese16k" + '\000';
			break;
		case 10:
			params = "ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=hefeinese16k" + '\000';
			break;
		case 11:
			params = "ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=nanchangnese16k" + '\000';
			break;
		case 12:
			params = "ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=minnanese16k" + '\000';
			break;
		case 13:
			params = "ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=shanxinese16k" + '\000';
			break;
		case 14:
			params = "ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=nankinese16k" + '\000';
			break;
		case 15:
			params = "ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=taiyuanese16k" + '\000';
			break;
		case 16:
			params = "ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=shanghainese16k" + '\000';
			break;
		case 17:
			params = "ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=guizhounese16k" + '\000';
			break;
		case 18:
			params = "ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=hakkanese16k" + '\000';
			break;
		case 19:
			// Scene 19 chooses by whether an auth user id is set: with one, ent is sms-vip16k,
			// otherwise sms16k.
			if (!TextUtils.isEmpty(getAuthIdUsr()))
			{
				params = "sch=1,vascn=translation,from=zh,to=en,ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=sms-vip16k" + '\000';
				break;
			}
			params = "sch=1,vascn=translation,from=zh,to=en,ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=sms16k" + '\000';
			break;
		case 20:
			params = "sch=1,vascn=translation,from=en,to=zh,ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=sms-en16k" + '\000';
			break;
		case 21:
			params = "ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=yunnanese16k" + '\000';
			break;
		case 22:
			params = "ssm=1,sub=iat,clg=1,auf=audio/L16;rate=16000,ent=gray16k" + '\000';
			break;
		case 23:
			params = "ssm=1,sub=src,auf=audio/L16;rate=16000,ent=sms16k,dsc=1,scm=idr" + '\000';
			break;
		case 24:
			params = "ssm=1,sub=iat,auf=audio/L16;rate=16000" + '\000';
			break;
		case 25:
			params = "ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=sms-vip16k" + '\000';
			break;
		default:
			break;
		}
		return params;
	}

	// reads SmsGrammar and SmsParams overrides from the local config file, if present
	private void loadServerConfig()
	{
		// With no file, both fields stay null, so callers fall back to their defaults, and
		// getSmsParams tries again on its next call.
		File configFile = new File(configPath);
		if (!configFile.exists())
			return;
		// At most 1024 bytes are read in one call; bytes left unfilled stay zero and decode as NUL
		// characters.
		byte[] buffer = new byte[1024];
		FileInputStream stream = null;
		try
		{
			stream = new FileInputStream(configFile);
			stream.read(buffer);
		}
		catch (FileNotFoundException e)
		{
			if (Logging.isDebugLogging())
				Logging.d("MscConfig", "GetServerCfg FileNotFoundException", e);
		}
		catch (IOException e)
		{
			if (Logging.isDebugLogging())
				Logging.d("MscConfig", "GetServerCfg IOException", e);
		}
		finally
		{
			if (stream != null)
			{
				try
				{
					stream.close();
				}
				catch (IOException e)
				{
					// ignored
				}
			}
		}
		// Lines must be CRLF-separated, and trim strips the trailing NULs of the unread part
		// because they sort below a space. Example: "SmsParams = a=1,b=2" splits at the first
		// equals sign, giving "a=1,b=2" plus a NUL.
		String[] lines = new String(buffer).split("\r\n");
		for (int i = 0; i < lines.length; i++)
		{
			// SmsGrammar is tested first, so a line holding both keys sets only smsGrammar; a
			// later matching line overwrites an earlier one.
			if (-1 != lines[i].indexOf("SmsGrammar"))
			{
				int index = lines[i].indexOf("=");
				if (-1 != index)
				{
					this.smsGrammar = lines[i].substring(index + 1);
					this.smsGrammar = (this.smsGrammar.trim() + '\000');
				}
			}
			else if (-1 != lines[i].indexOf("SmsParams"))
			{
				int index = lines[i].indexOf("=");
				if (-1 != index)
				{
					this.smsParams = lines[i].substring(index + 1);
					this.smsParams = (this.smsParams.trim() + '\000');
				}
			}
		}
	}

	/**
	 * Stores appId and the server URL as side effects, then writes the version, network, device
	 * and account keys; dvc joins the IMEI and the sid with a bar. The imsi, server_url and
	 * auth_id_usr keys appear only when non-empty, and timeout is the last key, followed by a NUL.
	 */
	public String buildInitParams(String appId, int timeout, String serverUrl)
	{
		this.appId = appId;
		StringBuilder builder = new StringBuilder();
		builder.append("ver=");
		builder.append(this.appConfig.getVersion());
		builder.append(",");
		builder.append("downfrom=");
		builder.append(this.downFrom);
		builder.append(",");
		builder.append("net_type=");
		builder.append(this.appConfig.getApnType().toString());
		builder.append(",");
		builder.append("net_subtype=");
		builder.append(this.appConfig.getNetSubName());
		builder.append(",");
		builder.append("vad_enable=false,auth=1,");
		builder.append("dvc=");
		builder.append(this.appConfig.getIMEI());
		builder.append("|");
		// getSid gives null for an empty sid, and StringBuilder writes a null String as the text
		// null; the same holds for sid= and tel_number= below.
		builder.append(getSid());
		builder.append(",");
		builder.append("imei=");
		builder.append(this.appConfig.getIMEI());
		builder.append(",");
		String imsi = this.appConfig.getIMSI();
		if (!TextUtils.isEmpty(imsi))
		{
			builder.append("imsi=");
			builder.append(imsi);
			builder.append(",");
		}
		builder.append("sid=");
		builder.append(getSid());
		builder.append(",");
		builder.append("tel_number=");
		builder.append(getTelNumber());
		builder.append(",");
		builder.append("appid=");
		builder.append(appId);
		builder.append(buildOsInfo());
		builder.append(",");
		if (!TextUtils.isEmpty(this.telNumber))
		{
			builder.append("tel_number=");
			builder.append(this.telNumber);
			builder.append(",");
		}
		setServerUrl(serverUrl);
		if (!TextUtils.isEmpty(serverUrl))
		{
			builder.append("server_url=");
			builder.append(serverUrl);
			builder.append(",");
		}
		if (!TextUtils.isEmpty(getAuthIdUsr()))
		{
			builder.append("auth_id_usr=");
			builder.append(getAuthIdUsr());
			builder.append(",");
		}
		builder.append("timeout=");
		builder.append(timeout);
		builder.append('\000');
		if (Logging.isDebugLogging())
			Logging.d("SPEECH_MscConfig", "init param = " + builder.toString());
		return builder.toString();
	}

	/**
	 * Writes the network, timeout, eos, device and account keys, then the flags from the boolean
	 * fields, and vaclientver and vuid for scenes 19 and 20. For the sms source type the preset is
	 * appended and the built string is returned.
	 */
	public String buildSessionParams(String sourceType, int sampleRate, int timeout, int lafrTimeout)
	{
		StringBuilder builder = new StringBuilder();
		builder.append("net_type=");
		builder.append(this.appConfig.getApnType().toString());
		builder.append(",");
		builder.append("net_subtype=");
		builder.append(this.appConfig.getNetSubName());
		builder.append(",");
		builder.append("timeout=");
		builder.append(timeout);
		builder.append(",");
		builder.append("lafr_timeout=");
		builder.append(lafrTimeout);
		builder.append(",");
		builder.append("eos=");
		builder.append(this.eosTimeout);
		builder.append(",");
		builder.append("imei=");
		builder.append(this.appConfig.getIMEI());
		builder.append(",");
		String imsi = this.appConfig.getIMSI();
		if (!TextUtils.isEmpty(imsi))
		{
			builder.append("imsi=");
			builder.append(imsi);
			builder.append(",");
		}
		builder.append("sid=");
		builder.append(getSid());
		builder.append(",");
		if (!TextUtils.isEmpty(getAuthIdUsr()))
		{
			builder.append("auth_id_usr=");
			builder.append(getAuthIdUsr());
			builder.append(",");
		}
		builder.append("prs=");
		// prs is always written as 1 or 0, while wbest, dwa and acp appear only when their flag is
		// set.
		builder.append(this.prsEnabled ? 1 : 0);
		builder.append(",");
		if (this.wbestEnabled)
		{
			builder.append("wbest=4");
			builder.append(",");
		}
		if (this.dwaEnabled)
		{
			builder.append("dwa=1");
			builder.append(",");
		}
		if (this.acpEnabled)
		{
			builder.append("acp=1");
			builder.append(",");
		}
		if ((this.sceneType == 19) || (this.sceneType == 20))
		{
			builder.append("vaclientver=");
			builder.append(this.appConfig.getVersion());
			builder.append(",");
			builder.append("vuid=");
			builder.append(getSid());
			builder.append(",");
		}
		if (TextSourceType.sms.toString().equals(sourceType))
		{
			String dialectParams = getDialectParams();
			if (dialectParams == null)
				dialectParams = "ssm=1,sub=iat,auf=audio/L16;rate=16000,ent=sms16k" + '\000';
			// A sample rate of 16000 uses the scene preset or sms16k, and any other rate uses the
			// fixed sms8k string; a SmsParams value from the config file replaces either. Example:
			// sceneType 3 at 8000 Hz still yields ent=sms8k.
			builder.append(getSmsParams(sampleRate == 16000 ? dialectParams : "ssm=1,sub=iat,auf=audio/L16;rate=8000,ent=sms8k" + '\000'));
			if (Logging.isDebugLogging())
				Logging.d("SPEECH_MscConfig", "sessBegin param = " + builder.toString());
			return builder.toString();
		}
		return sourceType;
	}

	public String getAuthIdUsr()
	{
		return this.authIdUsr;
	}

	/**
	 * Reports an empty sid as null; getTelNumber below does the same for the number.
	 */
	public String getSid()
	{
		if (TextUtils.isEmpty(this.sid))
			return null;
		return this.sid;
	}

	// returns the SmsParams override from the config file, or the given default
	public String getSmsParams(String defaultParams)
	{
		// A stored override is returned at once; otherwise the file is read again on each call
		// until a SmsParams line is found.
		if (null != this.smsParams)
			return this.smsParams;
		loadServerConfig();
		if (null != this.smsParams)
			return this.smsParams;
		return defaultParams;
	}

	public String getTelNumber()
	{
		if (TextUtils.isEmpty(this.telNumber))
			return null;
		return this.telNumber;
	}

	public void setDownFrom(String downFrom)
	{
		this.downFrom = downFrom;
	}

	public void setServerUrl(String serverUrl)
	{
		this.serverUrl = serverUrl;
	}
}
