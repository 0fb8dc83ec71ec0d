package com.pspdfkit.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

/**
 * The switch of the inspector's rows, as their layouts inflate it.
 */
public class LocalizedSwitch extends SwitchCompat {
    public LocalizedSwitch(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
