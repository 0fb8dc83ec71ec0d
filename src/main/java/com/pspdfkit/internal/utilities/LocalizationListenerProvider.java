/*
 * Keeps one process-wide LocalizationListener and creates and stores a DefaultLocalizationListener
 * on the first read when none is set. Both accessors are synchronized on the single INSTANCE.
 */
package com.pspdfkit.internal.utilities;

import com.pspdfkit.listeners.DefaultLocalizationListener;
import com.pspdfkit.listeners.LocalizationListener;

public final class LocalizationListenerProvider {
    public static final int $stable = 0;
    public static final LocalizationListenerProvider INSTANCE = new LocalizationListenerProvider();
    private static LocalizationListener localizationListener;

    private LocalizationListenerProvider() {
    }

    public final synchronized LocalizationListener getLocalizationListener() {
        LocalizationListener listener = localizationListener;
        if (listener == null) {
            listener = new DefaultLocalizationListener();
            localizationListener = listener;
        }
        return listener;
    }

    /**
     * Passing null makes the next read create and store a fresh default listener.
     */
    public final synchronized void setLocalizationListener(LocalizationListener listener) {
        localizationListener = listener;
    }
}
