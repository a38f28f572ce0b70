// Stand-in for the Linphone SDK type of this name, for building and testing here (see README); not shipped.
package org.linphone.core;

public class CallParams {
    private boolean video;

    public void enableVideo(boolean enabled) {
        video = enabled;
    }

    public boolean videoEnabled() {
        return video;
    }

    /**
     * Both are no-ops here; Linphone applies these bandwidth settings.
     */
    public void enableLowBandwidth(boolean enabled) {
    }

    public void setAudioBandwidthLimit(int bandwidth) {
    }
}
