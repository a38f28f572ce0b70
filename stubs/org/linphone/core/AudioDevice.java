// Stand-in for the Linphone SDK type of this name, for building and testing here (see README); not shipped.
package org.linphone.core;

public class AudioDevice {
    public enum Type {
        Earpiece, Speaker
    }

    private final Type type;

    AudioDevice(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
