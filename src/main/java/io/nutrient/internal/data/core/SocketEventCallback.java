package io.nutrient.internal.data.core;

import io.socket.emitter.Emitter;

// Socket listener that forwards to one of the event handlers, chosen by variant.
public final class SocketEventCallback implements Emitter.Listener {
    public final byte variant;
    public final AiAssistantImpl assistant;

    public SocketEventCallback(AiAssistantImpl assistant, byte variant) {
        this.variant = variant;
        this.assistant = assistant;
    }

    /**
     * args are the socket event's arguments, forwarded untouched to the chosen handler.
     */
    @Override
    public final void call(Object[] args) {
        // 0 is disconnect, 1 is message and 2 is response. Any other value, including negatives,
        // goes to the error handler.
        switch (this.variant) {
            case 0:
                this.assistant.handleDisconnect(args);
                return;
            case 1:
                this.assistant.handleMessage(args);
                return;
            case 2:
                this.assistant.handleResponse(args);
                return;
            default:
                this.assistant.handleError(args);
                return;
        }
    }
}
