// Stand-in for the Linphone SDK type of this name, for building and testing here (see README); not shipped.
package org.linphone.core;

public class Call {
    public enum State {
        IncomingReceived, OutgoingInit, Connected, End
    }

    private final Core core;
    private final Address remoteAddress;
    private CallParams params;
    private AudioDevice outputAudioDevice;
    volatile State state;

    Call(Core core, Address remoteAddress, CallParams params) {
        this.core = core;
        this.remoteAddress = remoteAddress;
        this.params = params;
    }

    public Address getRemoteAddress() {
        return remoteAddress;
    }

    public State getState() {
        return state;
    }

    public CallParams getParams() {
        return params;
    }

    public void acceptWithParams(CallParams params) {
        this.params = params;
        core.setCallState(this, State.Connected);
    }

    public void setOutputAudioDevice(AudioDevice audioDevice) {
        outputAudioDevice = audioDevice;
    }

    public AudioDevice getOutputAudioDevice() {
        return outputAudioDevice;
    }

    /**
     * These two setters do nothing here, whereas Linphone changes the call's playback gain and
     * mute.
     */
    public void setSpeakerVolumeGain(float gain) {
    }

    public void setSpeakerMuted(boolean muted) {
    }
}
