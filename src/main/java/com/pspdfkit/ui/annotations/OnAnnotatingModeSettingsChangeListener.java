package com.pspdfkit.ui.annotations;

import androidx.annotation.NonNull;

import com.pspdfkit.ui.special_mode.controller.AnnotatingController;

/** Hears the style of the active creation tool change (its colour, for example). */
public interface OnAnnotatingModeSettingsChangeListener {
    void onAnnotatingModeSettingsChange(@NonNull AnnotatingController controller);
}
