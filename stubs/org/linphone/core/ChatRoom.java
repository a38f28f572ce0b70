// Stand-in for the Linphone SDK type of this name, for building and testing here (see README); not shipped.
package org.linphone.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChatRoom {
    final Core core;
    final List<ChatMessage> history = new CopyOnWriteArrayList<>();

    ChatRoom(Core core) {
        this.core = core;
    }

    public ChatMessage createMessageFromUtf8(String text) {
        return new ChatMessage(this, text);
    }

    public ChatMessage[] getHistory() {
        return history.toArray(new ChatMessage[0]);
    }
}
