/*
 * Runs one blocking cloud text-to-speech session per call over the MSC native API. start() logs
 * in, and synthesize() then calls beginSession, putText, getAudio and endSession in that order on
 * the caller's thread, initializing the native engine on demand. getAudio passes each audio chunk,
 * with a position read by getAudioInfo, to a TtsDataCallback. Two pieces of state are shared by
 * these steps: sessionHandle, the open session, and one MSCSessionInfo that every native call
 * writes its error code and status into, so each step reads errors from it. stop() and destroy()
 * can run on other threads and reach the session only through stopRequested, and destroy() waits
 * for the session to close before it finalizes the engine.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;

import com.iflytek.common.util.log.Logging;
import com.iflytek.common.util.log.LoggingTime;
import com.iflytek.msc.MSC;
import com.iflytek.msc.MSCSessionInfo;

import java.io.UnsupportedEncodingException;

/**
 * 云合成引擎
 */

public class MscTtsEngine implements TtsEngine
{
    /**
     * Supplies the init and session parameter strings; the constructor writes downFrom into this
     * same object, not a copy, so a null ttsConfig throws there.
     */
    private CloudTtsParams config;

    /**
     * Raised by stop() and destroy(), possibly from another thread, and checked between synthesis
     * steps and in the audio loop. Each synthesize call clears it on entry.
     */
    private volatile boolean stopRequested = false;

    private String sceneType = "";
    
    /**
     * Overwritten by the constructor and passed to both the init and session parameter builders.
     */
    private int eosTimeout = 10000;
    
    private boolean enabled = true;
    private boolean loggedIn = false;
    /**
     * Result of the last MSC.login; only 0 sets loggedIn.
     */
    private int loginResult;
    /**
     * True only after QTTSInit returned 0; destroy() clears it before QTTSFini so the next
     * synthesize initializes again.
     */
    private boolean initialized;
    
    private Context context;
    
    private String extra = null;

    private String appId;
    /**
         * Tts引擎
         * 
         * @param sceneType      场景类型
         * @param context        Application上下文
         * @param eosTimeout     静音检测时间
         * @param ttsConfig      TTS用户设置  
         * @param appId          应用开发者AppId   
         * @param downFrom       下载渠道信息
         */
    public MscTtsEngine(String sceneType, Context context, int eosTimeout, CloudTtsParams ttsConfig,
            String appId, String downFrom)
    {
        this.sceneType = sceneType;
        this.eosTimeout = eosTimeout;
        this.config = ttsConfig;
        this.context = context;
        this.appId = appId;
        // Mutates the shared params object, so every later buildInitParams or buildSessionParams
        // call on it sees this value.
        this.config.setDownFrom(downFrom);
    }

    @Override
    public void start()
    {
        // Reset before login so that a failed re-login leaves it false instead of keeping an
        // earlier success.
        loggedIn = false;
        // Login uses the same parameter string that initEngine later passes to QTTSInit.
        String params = config.buildInitParams(sceneType, eosTimeout, appId);
        loginResult = MSC.login(params.getBytes(), context, Logging.isDebugLogging());
        Logging.d("SPEECH_TtsMscEngine", "MSClogin Err = " + loginResult);
        if (loginResult == 0)
        {
            loggedIn = true;
        }
    }

    @Override
    public void stop()
    {
        Logging.e("SPEECH_TtsMscEngine", "stop");
        // Only raises the flag; the running synthesize notices it between steps or on the next
        // audio poll, up to about 40 ms later, and ends its own session.
        stopRequested = true;
    }

    @Override
    public void destroy()
    {
        LoggingTime.d("SPEECH_TtsMscEngine", "destory into");
        stopRequested = true;
        // Polls every 50 ms until synthesize clears sessionHandle; once i passes 100, about 101
        // polls or roughly 5 seconds, it gives up and finalizes anyway.
        int i = 0;
        while (sessionHandle != null)
        {

            i++;
            SystemClock.sleep(50);
            if (i > 100)
            {
                break;
            }
            LoggingTime.d("SPEECH_TtsMscEngine", "destory wait ok.");
        }

        // Finalizes only an engine that initEngine actually brought up.
        if (initialized)
        {
            {
                initialized = false;
                finiEngine();
            }
        }
    }

    
    /**
     * Tts合成播放接口
     * 
     * @param text          需要合成的文本
     * @param dataCallback  数据返回回调
     * @param ssm           辅助合成SSM参数        
     * @return              合成结果
     */
    @Override
    public synchronized int synthesize(String text, TtsDataCallback dataCallback, int ssm)
    {
        
        // Because the flag is cleared here, a stop() issued before this call does not cancel it.
        stopRequested = false;
        int errorCode = 0;
        // Each step runs only if the previous one succeeded and no stop arrived; otherwise the
        // code returned is whatever sessionInfo holds. Example: empty text makes putText fail
        // without touching sessionInfo, and beginSession had just checked it was 0, so synthesize
        // returns 0.
        if (beginSession(ssm)
                && !stopRequested)
        {
            if (putText(text) && !stopRequested)
            {
                if (getAudio(dataCallback))
                {
                    
                }
                else
                {
                    // getAudio also fails on a stop or when the callback refuses data; in those
                    // cases the native code is usually still 0.
                    errorCode = sessionInfo.getQttsErrCode();
                }
                // Traffic is queried before endSession because queryFlow passes the still-open
                // sessionHandle.
                int downflow = getDownflow();
                int upflow = getUpflow();

                if (null != dataCallback)
                {
                    dataCallback.onTrafficFlow(upflow, downflow);
                }
                // Every path ends the session, so no handle carries into the next call, and
                // destroy() stops waiting.
                endSession();
                return errorCode;
            }
            else
            {
                errorCode = sessionInfo.getQttsErrCode();
            }
        }
        else
        {
            errorCode = sessionInfo.getQttsErrCode();
        }
        endSession();

        return errorCode;
    }

    /**
     * Shares the monitor held by synthesize; a call from inside the audio callback on the same
     * thread re-enters, while a call from another thread waits until synthesize returns.
     */
    @Override
    public synchronized int getCed()
    {
        // Parameter names are passed with a trailing NUL, as in queryFlow.
        return queryCed("ced\0");
    }

    private void initEngine()
    {
        // A null config leaves initialized false and does not set sessionInfo's error code, so
        // synthesize returns whatever code it held before.
        if (null == config)
        {
            Logging.e("SPEECH_TtsMscEngine", "QTTSInit config null");
            return;
        }
        String params = config.buildInitParams(sceneType, eosTimeout, appId);
        Logging.d("SPEECH_TtsMscEngine", "QTTSInit params = " + params);
        int errorCode = MSC.QTTSInit(params.getBytes());

        if (errorCode == 0)
        {
            Logging.d("SPEECH_TtsMscEngine", "QTTSInit end ");
            initialized = true;
        }
        else
        {
            Logging.e("SPEECH_TtsMscEngine", "QTTSInit error=" + errorCode);
            initialized = false;
            // synthesize reports the session error code, so a failed init is kept there
            sessionInfo.setErrorCode(errorCode);
        }
    }

    private boolean beginSession(int ssm)
    {
        if (!initialized)
        {
            // The engine is initialized lazily on first use and again after destroy() finalized it.
            initEngine();
        }
        if (!initialized)
        {
            return false;
        }
        // Session parameters use the fixed values 16000 and 4000, and the ssm flag is appended
        // after a comma.
        String sessionParams = config.buildSessionParams(sceneType, 16000, eosTimeout, 4000);
        sessionParams += (',' + buildSsmParam(ssm));
        Logging.d("SPEECH_TtsMscEngine", "QTTSSessionBegin params=" + sessionParams);
        sessionHandle = MSC.QTTSSessionBegin(sessionParams.getBytes(), sessionInfo);
        // A non-null handle with a nonzero code still counts as failure, but the handle stays set,
        // so synthesize's endSession closes it; a null handle makes endSession skip the native
        // call.
        if (sessionHandle == null || (sessionInfo.getQttsErrCode() != 0))
        {
            Logging.e("SPEECH_TtsMscEngine", "QTTSSessionBegin Error = " + sessionInfo.getQttsErrCode());
            return false;
        }
        Logging.d("SPEECH_TtsMscEngine", "QTTSSessionBegin end");
        return true;
    }

    private boolean putText(String text)
    {
        byte[] textBuf;
        int errorCode = 0;
        // Null or empty text fails without setting an error code in sessionInfo.
        if (text == null || text.length() == 0)
        {
            return false;
        }
        try
        {
            // Characters GB2312 cannot map are replaced by String.getBytes's default replacement
            // byte.
            textBuf = text.getBytes("GB2312");
            errorCode = MSC.QTTSTextPut(sessionHandle, textBuf);
            Logging.d("SPEECH_TtsMscEngine", "QTTSTextPut Error Code = " + errorCode);
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        if (errorCode != 0)
        {
            sessionInfo.setErrorCode(errorCode);
        }

        return errorCode == 0;
    }

    private boolean getAudio(TtsDataCallback dataCallback)
    {
        // 0 为合成开始，2 为合成结束
        sessionInfo.setQttsSynthStatus(0);

        byte[] audioBytes = null;
        // The loop ends when synthesis reports status 2, a stop is requested or the native code
        // turns nonzero.
        while (sessionInfo.getQttsSynthStatus() != 2 && !stopRequested
                && sessionInfo.getQttsErrCode() == 0)
        {
            // Returns null when no audio is ready yet, and the loop then sleeps 40 ms and polls
            // again.
            audioBytes = MSC.QTTSAudioGet(sessionHandle, sessionInfo);
            if (audioBytes != null)
            {
                // After a stop, or with a null callback, fetched audio is dropped but polling goes
                // on.
                if (dataCallback != null && !stopRequested)
                {
                    int audioPos = getAudioInfo();
                    boolean sendResult = false;
                    try
                    {
                        // A callback that throws leaves sendResult false and so ends the loop like
                        // a refusal.
                        sendResult = dataCallback.onAudioData(audioBytes, audioPos);
                    }
                    catch (Exception e)
                    {
                        Logging.d("SPEECH_TtsMscEngine", "AudioGet onAudioGet", e);
                    }

                    if (!sendResult)
                    {
                        Logging.d("SPEECH_TtsMscEngine", "AudioGet onAudioGet false");
                        break;
                    }
                }
                audioBytes = null;
            }

            try
            {
                Thread.sleep(40);
            }
            catch (InterruptedException e)
            {
                // An interrupt is logged and polling continues.
                e.printStackTrace();
            }
        }

        // Success needs status 2 with no stop and no error; a callback break leaves the status
        // short of 2, so it returns false.
        if (sessionInfo.getQttsSynthStatus() == 2 && !stopRequested
                && sessionInfo.getQttsErrCode() == 0)
        {
        }
        else
        {
            Logging.d("SPEECH_TtsMscEngine", "AudioGet Error=" + sessionInfo.getQttsErrCode());
            return false;
        }

        return true;
    }

    /**
     * Parses whatever follows the first '=' in the native info text as an integer. Example:
     * "key=1234" gives 1234; with no '=', indexOf is -1 and the whole string is parsed. Any
     * failure returns 0.
     */
    private int getAudioInfo()
    {
        int position = 0;
        char[] info = null;
        String str = "";
        try
        {
            info = MSC.QTTSAudioInfo(sessionHandle);

            if (null != info)
            {
                str = new String(info);
                str = str.substring(str.indexOf('=') + 1);
                if (null != str)
                {
                    position = Integer.parseInt(str.trim());
                }
            }
        }
        catch (Exception e)
        {
            Logging.e("SPEECH_TtsMscEngine", "", e);
        }
        return position;
    }

    /**
     * Set by every QTTSSessionBegin call and cleared only by endSession. destroy() polls it to
     * detect that a session is still open.
     */
    private char[] sessionHandle;

    private MSCSessionInfo sessionInfo = new MSCSessionInfo();

    /**
     * With no open session it returns true without a native call, so synthesize may call it on
     * every path.
     */
    private boolean endSession()
    {
        if (sessionHandle == null)
        {
            return true;
        }
        Logging.d("SPEECH_TtsMscEngine", "QTTSSessionEnd into");
        int errorCode = MSC.QTTSSessionEnd(sessionHandle, null);
        if (errorCode != 0)
        {
            Logging.d("SPEECH_TtsMscEngine", "QTTSSessionEnd Error Code = " + errorCode);
        }
        else
        {
            Logging.d("SPEECH_TtsMscEngine", "QTTSSessionEnd end");
        }

        // Cleared even when QTTSSessionEnd fails, which is what lets destroy() stop waiting.
        sessionHandle = null;
        return errorCode == 0;
    }

    private boolean finiEngine()
    {
        Logging.d("SPEECH_TtsMscEngine", "QTTSFini begin");
        int errorCode = MSC.QTTSFini();
        if (errorCode != 0)
        {
            Logging.d("SPEECH_TtsMscEngine", "QTTSFini Error Code = " + errorCode);
        }
        else
        {
            Logging.d("SPEECH_TtsMscEngine", "QTTSFini end");
        }

        return errorCode == 0;
    }

    /**
     * Any nonzero value, such as 1 or -5, maps to "ssm=1".
     */
    private String buildSsmParam(int ssm)
    {
        if (0 == ssm)
        {
            return "ssm=0";
        }
        else
        {
            return "ssm=1";
        }

    }

    /**
     * 获取上行流量
     */
    public int getUpflow()
    {
        return queryFlow("upflow\0");
    }

    /**
     * 获取下行流量
     */
    public int getDownflow()
    {
        return queryFlow("downflow\0");
    }
    
    /**
     * Hands the native call a fresh 256-byte buffer through sessionInfo and parses the whole
     * buffer as text. A nonzero native code or any parse failure yields 0.
     */
    private int queryFlow(String param)
    {
        int iflow = 0;
        byte[] flow = new byte[256];
        sessionInfo.buffer = flow;
        int errorCode = MSC.QTTSGetParam(sessionHandle, param.getBytes(), sessionInfo);
        String sflow = new String(sessionInfo.buffer);
        if (0 == errorCode)
        {
            try
            {
                iflow = Integer.parseInt(sflow);
            }
            catch (Exception e)
            {
                Logging.e("SPEECH_TtsMscEngine", "", e);
                return 0;
            }
        }
        Logging.i("SPEECH_TtsMscEngine", param + " getTrafficFlow ===" + sflow);
        return iflow;
    }


    /**
     * 获取当前会话的 ced 参数值
     * 
     * @return ced
     */
    private int queryCed(String param)
    {
        // Works like queryFlow: a nonzero native code or a parse failure returns 0.
        int iced = 0;
        byte[] ced = new byte[256];
        sessionInfo.buffer = ced;
        int errorCode = MSC.QTTSGetParam(sessionHandle, param.getBytes(), sessionInfo);
        String sced = new String(sessionInfo.buffer);
        if (0 == errorCode)
        {
            try
            {
                iced = Integer.parseInt(sced);
            }
            catch (Exception e)
            {
                Logging.e("SPEECH_TtsMscEngine", "", e);
                return 0;
            }
        }
        Logging.i("SPEECH_TtsMscEngine", " getAudioCed = " + iced);
        return iced;
    }

}
