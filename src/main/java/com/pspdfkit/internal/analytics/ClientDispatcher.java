package com.pspdfkit.internal.analytics;

import android.os.Bundle;

import com.pspdfkit.analytics.AnalyticsClient;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Hands the events to one analytics client on its own thread, in the order they were sent, so a slow
 * client holds up neither the sender nor the other clients. After close() no more events reach it.
 */
final class ClientDispatcher {
    private final AnalyticsClient client;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    ClientDispatcher(AnalyticsClient client) {
        this.client = client;
    }

    void send(String name, Bundle data) {
        if (!executor.isShutdown()) {
            executor.execute(() -> client.onEvent(name, data));
        }
    }

    void close() {
        executor.shutdownNow();
    }
}
