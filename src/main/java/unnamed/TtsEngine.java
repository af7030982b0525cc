package unnamed;

/**
 * Engine contract. Text is handed to synthesize, and results come back through TtsDataCallback.
 */
public interface TtsEngine {
    void start();

    void stop();

    void pause();

    int synthesize(String text, TtsDataCallback callback, int tid);

    int getStatus();
}
