/*
 * Classifies pointer input as stylus or eraser, maps vendor S Pen action codes to the standard
 * down, up and move actions, and decides whether an event should be handled under the stylus-only
 * annotation preference, which it may switch on as a side effect.
 */
package com.pspdfkit.internal.utilities.input;

import android.view.MotionEvent;

import com.pspdfkit.preferences.PSPDFKitPreferences;

public final class MotionEventUtil {
    public static final int $stable = 0;
    public static final MotionEventUtil INSTANCE = new MotionEventUtil();
    private static final int MOTION_EVENT_S_PEN_DOWN = 211;
    private static final int MOTION_EVENT_S_PEN_MOVE = 213;
    private static final int MOTION_EVENT_S_PEN_UP = 212;

    private MotionEventUtil() {
    }

    public static final boolean isStylusInput(MotionEvent event) {
        // Reads the tool type at the action index, so on multi-pointer events it reflects the
        // pointer that caused the action.
        int toolType = event.getToolType(event.getActionIndex());
        return toolType == MotionEvent.TOOL_TYPE_STYLUS || toolType == MotionEvent.TOOL_TYPE_ERASER;
    }

    public static final boolean isEraserToolType(MotionEvent event) {
        return event.getToolType(event.getActionIndex()) == MotionEvent.TOOL_TYPE_ERASER;
    }

    public static final int getMappedAction(MotionEvent event) {
        // The masked action has the pointer-index bits removed, so it can be compared with the S
        // Pen codes.
        return mapSPenAction(event.getActionMasked());
    }

    /**
     * Accepts every event when no stylus is detected. Otherwise, while the stylus-only preference
     * is on, only stylus or eraser input passes.
     */
    public static final boolean validateMotionEvent(MotionEvent event, boolean enableStylusForAnnotating, PSPDFKitPreferences preferences) {
        if (!StylusManager.isStylusConnected()) {
            return true;
        }
        boolean isStylusInput = isStylusInput(event);
        // The first stylus event seen with annotating enabled writes the preference on
        // permanently, so later finger input is rejected from then on.
        if (enableStylusForAnnotating && isStylusInput && !preferences.useStylusForAnnotating()) {
            preferences.setUseStylusForAnnotating(true);
        }
        return !preferences.useStylusForAnnotating() || isStylusInput;
    }

    /**
     * For example, 211 maps to ACTION_DOWN; any code outside 211 to 213 is returned unchanged.
     */
    public static final int mapSPenAction(int action) {
        switch (action) {
            case MOTION_EVENT_S_PEN_DOWN:
                return MotionEvent.ACTION_DOWN;
            case MOTION_EVENT_S_PEN_UP:
                return MotionEvent.ACTION_UP;
            case MOTION_EVENT_S_PEN_MOVE:
                return MotionEvent.ACTION_MOVE;
            default:
                return action;
        }
    }
}
