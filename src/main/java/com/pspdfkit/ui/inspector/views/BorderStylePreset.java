package com.pspdfkit.ui.inspector.views;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.BorderEffect;
import com.pspdfkit.annotations.BorderStyle;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A border style that a shape tool offers: solid, dashed with a dash pattern (in PDF points), or
 * cloudy.
 */
public final class BorderStylePreset {
    public static final BorderStylePreset SOLID = new BorderStylePreset(BorderStyle.SOLID);
    public static final BorderStylePreset DASHED_3_3 = new BorderStylePreset(BorderStyle.DASHED, Arrays.asList(3, 3));
    /** Clouds of the intensity 2, the largest that a PDF border effect has. */
    public static final BorderStylePreset CLOUDY = new BorderStylePreset(BorderStyle.SOLID, BorderEffect.CLOUDY, 2f, null);

    @NonNull private final BorderStyle borderStyle;
    @NonNull private final BorderEffect borderEffect;
    private final float borderEffectIntensity;
    @NonNull private final List<Integer> dashArray;

    public BorderStylePreset(@NonNull BorderStyle borderStyle) {
        this(borderStyle, null);
    }

    public BorderStylePreset(@NonNull BorderStyle borderStyle, @Nullable List<Integer> dashArray) {
        this(borderStyle, BorderEffect.NO_EFFECT, 0f, dashArray);
    }

    private BorderStylePreset(@NonNull BorderStyle borderStyle, @NonNull BorderEffect borderEffect, float borderEffectIntensity, @Nullable List<Integer> dashArray) {
        this.borderStyle = borderStyle;
        this.borderEffect = borderEffect;
        this.borderEffectIntensity = borderEffectIntensity;
        this.dashArray = dashArray == null ? Collections.emptyList() : Collections.unmodifiableList(dashArray);
    }

    @NonNull
    public BorderStyle getBorderStyle() {
        return borderStyle;
    }

    @NonNull
    public BorderEffect getBorderEffect() {
        return borderEffect;
    }

    public float getBorderEffectIntensity() {
        return borderEffectIntensity;
    }

    /** The dash pattern; empty for a border that is not dashed. */
    @NonNull
    public List<Integer> getDashArray() {
        return dashArray;
    }
}
