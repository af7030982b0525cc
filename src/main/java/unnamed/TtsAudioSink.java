/*
 * Passes each synthesized chunk and the engine's current ced value to the manager's SpeakMonitor
 * while speech is running or paused, and always returns true so synthesis never stops on its
 * account.
 */
package unnamed;

class TtsAudioSink implements TtsDataCallback {
    final MscTtsManager manager;

    TtsAudioSink(MscTtsManager outer) {
        this.manager = outer;
    }

    @Override
    public boolean onAudioData(byte[] audioData, int pos) {
        if (manager.getStatus() == TtsStatus.RUNNING || manager.getStatus() == TtsStatus.PAUSE) {
            manager.speakMonitor.addAudioData(audioData, manager.engine.getCed());
        }
        return true;
    }

    @Override
    public void onTrafficFlow(int upflow, int downflow) {

    }
}
