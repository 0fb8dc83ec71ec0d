package com.pspdfkit.viewer.modules;

/**
 * Listener that will be called when we enter or exit the file selection mode.
 */
public interface MultiSelectionHandlerListener {

    void onFinishedSelecting();

    void onSelectionChanged();

    /**
     * Called when the selection goes from empty to non-empty.
     */
    void onStartedSelecting();
}
