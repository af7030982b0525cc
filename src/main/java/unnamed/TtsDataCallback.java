package unnamed;

/**
 * 语音合成执行回调接口
 */
public interface TtsDataCallback {
    /**
     * Implementers receive audio chunks, each tagged with its text position, and the session's
     * traffic flow.
     */
    void onTrafficFlow(int upflow, int downflow);

    boolean onAudioData(byte[] audioData, int pos);
}
