package com.pspdfkit.ui.special_mode.controller.base;

import androidx.annotation.NonNull;

import com.pspdfkit.ui.PdfFragment;

/** A special mode of a document screen: it works on the screen's fragment. */
public interface FragmentSpecialModeController {
    @NonNull
    PdfFragment getFragment();
}
