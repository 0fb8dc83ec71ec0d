package com.pspdfkit.internal.specialMode.handler;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.internal.undo.annotations.OnEditRecordedListener;
import com.pspdfkit.internal.views.document.SpecialModeManager;

/**
 * Abstract base class for special mode handlers, holding functionality shared between them.
 */
public abstract class SpecialModeHandler {

    /**
     * The fields are protected and non-final, so subclasses read them directly. The edit listener
     * can be replaced or cleared after construction.
     */
    protected Context context;
    protected SpecialModeManager specialModeManager;
    protected OnEditRecordedListener onEditRecordedListener;

    /**
     * Constructs {@link SpecialModeHandler} object which manages {@link SpecialModeManager}
     *
     * @param context Context of this handler.
     * @param specialModeManager {@link SpecialModeManager} interface for managing special mode.
     * @param onEditRecordedListener Listener notified about recorded edits
     */
    public SpecialModeHandler(@NonNull Context context,
                              @NonNull SpecialModeManager specialModeManager,
                              @NonNull OnEditRecordedListener onEditRecordedListener) {
        this.context = context;
        this.specialModeManager = specialModeManager;
        this.onEditRecordedListener = onEditRecordedListener;
    }

    /**
     * Exits whichever special mode is currently active, which is not necessarily the one owned by
     * this handler.
     */
    public void exitActiveMode() {
        specialModeManager.exitCurrentlyActiveMode();
    }

    /**
     * Returns the {@link Context} of this handler.
     */
    public @NonNull Context getContext() {
        return context;
    }

    /**
     * Nullable even though the constructor requires a listener, because the setter accepts null;
     * callers must check before use.
     */
    public @Nullable OnEditRecordedListener getOnEditRecordedListener() {
        return onEditRecordedListener;
    }

    public void setOnEditRecordedListener(@Nullable OnEditRecordedListener undoPerformer) {
        this.onEditRecordedListener = undoPerformer;
    }
}
