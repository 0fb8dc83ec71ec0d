package com.pspdfkit.listeners;

import android.view.View;

import androidx.annotation.NonNull;

/** Told when one of the document screen's views is shown or hidden. */
public interface OnVisibilityChangedListener {
    void onShow(@NonNull View view);

    void onHide(@NonNull View view);
}
