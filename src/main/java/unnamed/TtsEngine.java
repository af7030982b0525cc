/*
 * Speech engine contract with lifecycle calls and synthesis of text through a TtsDataCallback.
 */
package unnamed;

public interface TtsEngine {
    void start();

    void stop();

    void destroy();

    int synthesize(String text, TtsDataCallback callback, int ssm);

    int getCed();
}
