package com.pspdfkit.ui.annotations;

import androidx.annotation.NonNull;

import com.pspdfkit.ui.special_mode.controller.AnnotatingController;

/**
 * Hears the document screen enter, change and leave the annotating mode (the creation tools).
 */
public interface OnAnnotatingModeChangeListener {
    void onEnterAnnotatingMode(@NonNull AnnotatingController controller);

    void onChangeAnnotatingMode(@NonNull AnnotatingController controller);

    void onExitAnnotatingMode(@NonNull AnnotatingController controller);
}
