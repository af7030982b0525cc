package unnamed;

/**
 * 语音合成执行回调接口
 */
public interface TtsDataCallback {
    /**
     * Implementers receive synthesis progress and audio chunks, each tagged with a tid.
     */
    void onProgress(int pos, int tid);

    boolean onAudioData(byte[] audioData, int tid);
}
