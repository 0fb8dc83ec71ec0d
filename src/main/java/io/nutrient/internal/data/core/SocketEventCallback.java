package io.nutrient.internal.data.core;

import io.socket.emitter.Emitter;

// Socket listener that forwards to one of the event handlers, chosen by variant.
public final class SocketEventCallback implements Emitter.Listener {
    public final byte variant;
    public final AiAssistantImpl assistant;

    public SocketEventCallback(AiAssistantImpl aiAssistantImpl, byte variant) {
        this.variant = variant;
        this.assistant = aiAssistantImpl;
    }

    /**
     * objArr is the socket event's arguments, forwarded untouched to the chosen handler.
     */
    @Override
    public final void call(Object[] objArr) {
        // 0 is disconnect, 1 is message and 2 is response. Any other value, including negatives,
        // goes to the error handler.
        switch (this.variant) {
            case 0:
                this.assistant.handleDisconnect(objArr);
                return;
            case 1:
                this.assistant.handleMessage(objArr);
                return;
            case 2:
                this.assistant.handleResponse(objArr);
                return;
            default:
                this.assistant.handleError(objArr);
                return;
        }
    }
}
