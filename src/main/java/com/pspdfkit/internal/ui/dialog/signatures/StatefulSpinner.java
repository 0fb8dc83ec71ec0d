/*
 * Tracks whether the spinner's dropdown is open and reports opening and closing to an optional
 * listener. A click sets the open flag and fires the opened event before the superclass handles
 * the click. When the spinner's window regains focus while the flag is set, the dropdown is taken
 * as dismissed, so the flag is cleared and the closed event fires. With no listener set, only the
 * flag changes.
 */
package com.pspdfkit.internal.ui.dialog.signatures;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import unnamed.CompatSpinner;

/**
 * Spinner that reports when its dropdown is opened and closed.
 */
public final class StatefulSpinner extends CompatSpinner {
    public static final int $stable = 8;
    /**
     * Set only by performClick and cleared only by performCloseEvent; it stops focus gains that
     * follow no click from reporting a close.
     */
    private boolean isOpen;
    private OnSpinnerEventsListener onSpinnerEventsListener;

    public interface OnSpinnerEventsListener {
        void onSpinnerClosed(CompatSpinner spinner);

        void onSpinnerOpened(CompatSpinner spinner);
    }

    public StatefulSpinner(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    /**
     * Clears the flag before notifying, so a listener that checks state or clicks again sees the
     * spinner as closed.
     */
    private final void performCloseEvent() {
        this.isOpen = false;
        OnSpinnerEventsListener listener = this.onSpinnerEventsListener;
        if (listener != null) {
            listener.onSpinnerClosed(this);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Regaining window focus while open means the dropdown was dismissed.
        if (this.isOpen && hasWindowFocus) {
            performCloseEvent();
        }
    }

    @Override
    public boolean performClick() {
        // The flag is set and the listener notified before super.performClick, so the listener
        // hears of the opening before the superclass acts on the click.
        this.isOpen = true;
        OnSpinnerEventsListener listener = this.onSpinnerEventsListener;
        if (listener != null) {
            listener.onSpinnerOpened(this);
        }
        return super.performClick();
    }

    /**
     * Passing null stops notifications, since both event paths check for a listener first.
     */
    public final void setSpinnerEventsListener(OnSpinnerEventsListener onSpinnerEventsListener) {
        this.onSpinnerEventsListener = onSpinnerEventsListener;
    }

    public StatefulSpinner(Context context, AttributeSet attributeSet, int defStyleAttr, int mode, Resources.Theme theme) {
        super(context, attributeSet, defStyleAttr, mode, theme);
    }

    public StatefulSpinner(Context context, int mode) {
        super(context, null, 2130970381, mode, null);
    }

    public StatefulSpinner(Context context) {
        super(context, null, 2130970381);
    }

    public StatefulSpinner(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 2130970381);
    }

    public StatefulSpinner(Context context, AttributeSet attributeSet, int defStyleAttr, int mode) {
        super(context, attributeSet, defStyleAttr, mode, null);
    }
}
