package io.nutrient.internal.data.core;

import io.socket.emitter.Emitter;

// Socket listener that forwards to one of the flag-aware handlers, chosen by variant.
public final class SocketFlagCallback implements Emitter.Listener {
    public final byte variant;
    public final AiAssistantImpl assistant;
    public final boolean initial;

    /**
     * initial is fixed at construction and passed unchanged to whichever handler runs.
     */
    public SocketFlagCallback(AiAssistantImpl assistant, boolean initial, byte variant) {
        this.variant = variant;
        this.assistant = assistant;
        this.initial = initial;
    }

    @Override
    public final void call(Object[] args) {
        // Variant 0 handles connect. Every other value, not only 1, goes to the reconnect handler.
        switch (this.variant) {
            case 0:
                this.assistant.handleConnect(this.initial, args);
                return;
            default:
                this.assistant.handleReconnect(this.initial, args);
                return;
        }
    }
}
