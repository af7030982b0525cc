/*
 * Handles TTS requests one at a time on a single thread. Callers post TtsTask messages to a
 * blocking queue, and threadProc takes and handles them in order. postMessage first interrupts the
 * listener of any running or paused session and makes the new listener current. handleMessage
 * initializes the engine on the first TTS_ADD, rebuilds params from the message's bundle, and
 * speaks only non-empty text with the cloud engine type. UNINIT releases the manager.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import com.iflytek.common.thread.BaseThread;
import com.iflytek.common.util.log.Logging;
import com.iflytek.speech.interfaces.ISynthesizerListener;
import com.iflytek.speech.msc.synthesize.TtsParams;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 语音合成消息处理线程
 */
class TtsWorkerThread extends BaseThread {
    LinkedBlockingQueue messageQueue = new LinkedBlockingQueue();
    final MscTtsManager manager;

    TtsWorkerThread(MscTtsManager manager) {
        this.manager = manager;
    }

    /**
     * 添加外部消息
     * @param message 消息
     * @param listener 用户监听
     */
    public void postMessage(TtsTask message, ISynthesizerListener listener) {
        // The check and the swap run on the caller's thread, so the old listener hears of the
        // interruption when the task is posted, before it is taken.
        if (this.manager.getStatus() == TtsStatus.RUNNING || this.manager.getStatus() == TtsStatus.PAUSE) {
            //正在播放或暂停时，先通知原监听再替换为新监听
            this.manager.notifyInterrupted(manager.currentListener);
            this.manager.currentListener = listener;
        }
        // Each message carries its own listener, so a still-queued one is answered to its caller.
        message.listener = listener;
        this.messageQueue.add(message);
    }

    /**
     * Drops queued tasks without notifying their listeners.
     */
    public void clearMessages() {
        this.messageQueue.clear();
    }

    @Override
    protected void threadProc() {

        Logging.d("SPEECH_MscTtsManager", "threadProc running = " + running);
        while(this.running) {

            TtsTask message = null;
            try {
                message = (TtsTask) this.messageQueue.take();
            } catch (InterruptedException ex) {
                Logging.e("SPEECH_MscTtsManager", "", ex);
                // continue goes back to the while check, so an interrupt ends the loop only if
                // running was cleared.
                continue;
            }
            Logging.d("SPEECH_MscTtsManager", "threadProc message = " + message);
            if(message != null) handleMessage(message);
        }
    }

    /**
     * 外部播放消息处理
     * @param message 外部播放消息
     */
    private void handleMessage(TtsTask message) {

        Logging.d("SPEECH_MscTtsManager", "handleMessage message = " + message);

        if (null == message || null == message.type) {
            Logging.d("SPEECH_MscTtsManager", "handleMessage message null ");
            return;
        }

        switch(message.type) {
            case TTS_INIT:
                Logging.d("SPEECH_MscTtsManager", "handleMessage | TTS_INIT");
                break;
            case TTS_ADD:
                Logging.d("SPEECH_MscTtsManager", "handleMessage | TTS_ADD");

                if (null == manager.engine) this.manager.initEngine();

                Bundle params = message.params;
                if (null != this.manager.params) this.manager.params = null;
                // Fresh params for each TTS_ADD, so no setting from an earlier request carries
                // over.
                manager.params = new TtsParams();
                manager.params.setParams(params);

                String text = message.text;
                ISynthesizerListener listener = message.listener;

                // 800029 means empty text and 800028 means any engine type other than "cloud".
                // Both complete the request without speaking.
                if (TextUtils.isEmpty(text)) manager.notifyCompleted(listener, 800029);
                else if (this.manager.params.getTTSEngineType().equals("cloud")) manager.startSpeak(text, listener);
                else manager.notifyCompleted(listener, 800028);

                break;
            case UNINIT:
                Logging.d("SPEECH_MscTtsManager", "handleMessage | UNINIT");
                // The status check keeps release from running again on a manager that is already
                // uninitialized.
                if (manager.getStatus() != TtsStatus.UNINIT) this.manager.release();
        }
   }
}
