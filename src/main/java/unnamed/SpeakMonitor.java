/*
 * Plays synthesized audio on its own thread. Engine callbacks feed addAudioData and endAudioData,
 * which cut the audio into 1600-byte chunks, tag each with its text position and queue them.
 * threadProc takes the chunks and honours pause and stop through the manager's lock and condition.
 * It can copy chunks to CloudTtsCache and passes them to manager.onOutput while reporting begin
 * and progress. Each batch waits in pendingChunks until the next addAudioData or endAudioData
 * queues it. endAudioData queues an empty array to mark the end. An optional Timer runs
 * PlayerTimeoutTask, which shares lock, lastPos and timedOut with this thread.
 */
package unnamed;

import com.iflytek.common.thread.BaseThread;
import com.iflytek.common.util.log.Logging;
import com.iflytek.common.util.log.LoggingTime;

import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

class SpeakMonitor extends BaseThread {

    /**
     * 缓存音频数据
     */
    private final LinkedBlockingQueue audioQueue = new LinkedBlockingQueue();
    /**
     * Chunks of the latest batch that have not yet been queued.
     */
    private CopyOnWriteArrayList pendingChunks = new CopyOnWriteArrayList();
    /**
     * byte[] keys compare by identity, so each lookup finds the tag for that exact chunk object.
     */
    private ConcurrentHashMap chunkPositions = new ConcurrentHashMap();
    public int errorCode;
    /**
     * Position of the latest batch. It stays zero until the first batch arrives, and
     * PlayerTimeoutTask reads zero as no audio yet.
     */
    int lastPos = 0;
    /**
     * 当前播放文字位置
     */
    private int currentPos = 0;
    /**
     * 是否已结束数据回调
     */
    private boolean audioEnded = false;
    /**
     * 是否已开始播放
     */
    private boolean speakStarted = false;
    /**
     * Set by PlayerTimeoutTask while holding lock. Once it is true, no chunk reaches onOutput.
     */
    boolean timedOut = false;
    final MscTtsManager manager;
    Timer timer;
    Object lock = new Object();

    public SpeakMonitor(final MscTtsManager manager) {
        this.manager = manager;
        int cloudTTSDelay = manager.params.getCloudTTSDelay();

        Logging.d("SPEECH_MscTtsManager", "MscPlayerThread TtsWeb Timeout = " + cloudTTSDelay);
        // A zero or negative delay disables the timeout and leaves timer null.
        if (cloudTTSDelay > 0) {
            timer = new Timer();
            LoggingTime.i("SPEECH_MscTtsManager", "MscPlayerThread start timer");
            timer.schedule(new PlayerTimeoutTask(this, manager), cloudTTSDelay);
        }
    }

    /**
     * 音频数据处理
     * @param audioData 音频数据
     * @param pos 播放到字符位置
     */
    public void addAudioData(byte[] audioData, int pos) {

        if (null == audioData) {
            Logging.d("SPEECH_MscTtsManager", "MscPlayerThread data null");
            return;
        }

        int audioSize = audioData.length;

        LoggingTime.i("SPEECH_MscTtsManager", "MscPlayerThread add length = " + audioSize + " pos = " + pos);

        // Queues the previous batch while lastPos still holds the position that came with it.
        // lastPos is only updated further down.
        while (pendingChunks.size() > 0) {
            byte[] data = (byte[]) pendingChunks.remove(0);
            chunkPositions.put(data, lastPos);
            audioQueue.add(data);
        }

        int byteSize;
        // For example, 4000 bytes give chunks of 1600, 1600 and 800. The last chunk is sized
        // exactly to the remainder.
        for (int i = 0; i < audioData.length; i += byteSize) {
            byte[] data = new byte[1600];
            byteSize = data.length;
            if (audioData.length - i < byteSize) {
                byteSize = audioData.length - i;
                data = new byte[byteSize];
            }
            System.arraycopy(audioData, i, data, 0, byteSize);

            pendingChunks.add(data);
        }

        lastPos = pos;

        Logging.d("SPEECH_MscTtsManager", "MscPlayerThread addAudioData pos = " + lastPos);
    }

    /**
     * 音频数据处理完毕回调处理
     */
    public void endAudioData() {
        while (pendingChunks.size() > 0) {
            byte[] data = (byte[]) pendingChunks.remove(0);
            chunkPositions.put(data, lastPos);
            audioQueue.add(data);
        }

        audioEnded = true;
        Logging.d("SPEECH_MscTtsManager", "MscPlayerThread endAudioData ");
        // The empty array wakes take. It is never played because of the length check, and it lets
        // the loop exit once the queue is empty.
        if (pendingChunks.size() == 0) audioQueue.add(new byte[0]);
    }

    /**
     * 恢复初始值
     */
    public void reset() {
        try {
            audioQueue.clear();
            pendingChunks.clear();
            chunkPositions.clear();

            // Cancelling the timer keeps a pending timeout from stopping the engine after reset.
            if (null != timer) timer.cancel();

            lastPos = 0;
            currentPos = 0;

        } catch (Exception ex) {
            Logging.e("SPEECH_MscTtsManager", "", ex);
        }
    }

    @Override
    protected void threadProc() {

        setName("MscPlayerThread");
        Logging.e("SPEECH_MscTtsManager", "MscPlayerThread running...");
        while (running) {

            try {
                // Taken before the lock, so pause, resume and stop are not held up while no audio
                // has come.
                byte[] data = (byte[]) audioQueue.take();
                manager.lock.lock();
                try {
                    // Uses while rather than if, so a wake-up while still PAUSE pauses again.
                    // await releases manager.lock, so resume can acquire it.
                    while (manager.getStatus() == TtsStatus.PAUSE) {

                        Logging.d("SPEECH_MscTtsManager", "threadProc blocked");
                        try {
                            //停止播放
                            manager.player.pause();
                            manager.setWaitFlag(true);
                            manager.condition.await();
                        } catch (Exception ex) {
                            Logging.e("SPEECH_MscTtsManager", "", ex);
                        }
                    }

                    // Chunks taken after a stop are dropped and not replayed later. One taken while
                    // paused waits in onOutput for the resume.
                    if ((manager.getStatus() == TtsStatus.RUNNING || manager.getStatus() == TtsStatus.PAUSE) && data.length > 0){

                        // The cache copy is written only when the params ask for it. It needs
                        // CloudTtsCache.openFile first, or writeData drops the chunk.
                        if (manager.params.isCloudTTSAudioNeedCache())
                            CloudTtsCache.writeData(data);

                        synchronized (lock) {

                            if (!timedOut) {
                                // Ensures notifyBegin fires once per monitor, on the first chunk
                                // played.
                                if (!speakStarted) {
                                    speakStarted = true;
                                    Logging.d("SPEECH_MscTtsManager", "startMscSpeak begin");

                                    manager.notifyBegin(manager.currentListener);//开始播放
                                }

                                if (manager.getStatus() == TtsStatus.RUNNING || manager.getStatus() == TtsStatus.PAUSE) {
                                    Integer position = (Integer) chunkPositions.get(data);
                                    manager.onOutput(data);
                                    // Falls back to lastPos when the map has no entry, for example
                                    // after reset cleared it.
                                    if (null == position) {
                                        position = lastPos;
                                    }
                                    // Reports progress only when the position changes. For
                                    // example, three chunks of one batch at position 12 give one
                                    // notification.
                                    if (currentPos != position) {
                                        //进度通知
                                        manager.notifyProgress(manager.currentListener, position);
                                        currentPos = position;
                                    }
                                }
                            }
                        }
                    } else Logging.d("SPEECH_MscTtsManager", "MscPlayerThread running not play... ");

                    // Ends the thread once the end marker has been consumed and nothing is left in
                    // the queue.
                    if (audioQueue.size() == 0 && audioEnded) break;

                } catch (Exception ex) {
                    Logging.e("SPEECH_MscTtsManager", "", ex);

                } finally {
                    manager.lock.unlock();
                }
            } catch (Exception ex) {
                Logging.e("SPEECH_MscTtsManager", "", ex);
            }
        }
        LoggingTime.i("SPEECH_MscTtsManager", "MscPlayerThread finish...");
    }

}
