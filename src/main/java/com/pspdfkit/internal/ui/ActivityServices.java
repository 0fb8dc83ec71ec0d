package com.pspdfkit.internal.ui;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The process-wide holder of per-activity UI services (Modules holds one).
 */
public final class ActivityServices {
    /** Each activity's services by their class; an activity that is gone drops its own. */
    private final Map<Activity, Map<Class<?>, Object>> services = new WeakHashMap<>();

    /** The activity's service of that class, or null when the activity holds none. */
    @Nullable
    public <T> T getService(@NonNull Activity activity, @NonNull Class<T> serviceClass) {
        Map<Class<?>, Object> held = services.get(activity);
        return held == null ? null : serviceClass.cast(held.get(serviceClass));
    }

    /** Holds the service for the activity under its class. */
    public <T> void putService(@NonNull Activity activity, @NonNull Class<T> serviceClass, @NonNull T service) {
        services.computeIfAbsent(activity, unused -> new java.util.HashMap<>()).put(serviceClass, service);
    }
}
