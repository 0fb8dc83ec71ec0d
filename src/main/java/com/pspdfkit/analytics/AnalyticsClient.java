package com.pspdfkit.analytics;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Receives analytics events: the event's name and its optional data.
 */
public interface AnalyticsClient {
    void onEvent(@NonNull String name, @Nullable Bundle data);
}
