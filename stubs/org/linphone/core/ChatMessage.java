// Stand-in for the Linphone SDK type of this name, for building and testing here (see README); not shipped.
package org.linphone.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChatMessage {
    public enum State {
        Delivered, NotDelivered
    }

    private final ChatRoom room;
    private final String text;
    private final List<ChatMessageListener> listeners = new CopyOnWriteArrayList<>();
    private volatile State state;

    ChatMessage(ChatRoom room, String text) {
        this.room = room;
        this.text = text;
    }

    public void addListener(ChatMessageListener listener) {
        listeners.add(listener);
    }

    /** Delivered while the core's default proxy config is registered, NotDelivered otherwise. */
    public void send() {
        room.history.add(this);
        ProxyConfig proxyConfig = room.core.getDefaultProxyConfig();
        State sent = proxyConfig != null && proxyConfig.state == RegistrationState.Ok ? State.Delivered : State.NotDelivered;
        state = sent;
        room.core.post(() -> {
            for (ChatMessageListener listener : listeners) listener.onMsgStateChanged(this, sent);
        });
    }

    public String getUtf8Text() {
        return text;
    }

    public State getState() {
        return state;
    }
}
