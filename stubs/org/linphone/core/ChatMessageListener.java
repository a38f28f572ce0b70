// Stand-in for the Linphone SDK type of this name, for building and testing here (see README); not shipped.
package org.linphone.core;

public interface ChatMessageListener {
    void onMsgStateChanged(ChatMessage message, ChatMessage.State state);

    void onFileTransferProgressIndication(ChatMessage message, Content content, int offset, int total);

    void onParticipantImdnStateChanged(ChatMessage message, ParticipantImdnState state);

    void onFileTransferRecv(ChatMessage message, Content content, Buffer buffer);

    Buffer onFileTransferSend(ChatMessage message, Content content, int offset, int size);

    void onEphemeralMessageDeleted(ChatMessage message);

    void onEphemeralMessageTimerStarted(ChatMessage message);

    void onFileTransferSendChunk(ChatMessage message, Content content, int offset, int size, Buffer buffer);
}
