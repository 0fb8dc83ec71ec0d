/*
 * Loads drawables through ContextCompat, and tints one without touching the state that other
 * drawables of the same resource share.
 */
package com.pspdfkit.internal;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

/** Drawables of the SDK's resources. */
public final class DrawableUtils {
    private DrawableUtils() {
    }

    @Nullable
    public static Drawable getDrawable(@NonNull Context context, @DrawableRes int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes);
    }

    /** The drawable (a copy of it) tinted in the colour. */
    @Nullable
    public static Drawable getTintedDrawable(@NonNull Context context, @DrawableRes int drawableRes, @ColorInt int tint) {
        Drawable drawable = getDrawable(context, drawableRes);
        // A drawable that doesn't load gives null here instead of failing on mutate().
        if (drawable == null) {
            return null;
        }
        // mutate() gives the drawable its own state, so the tint doesn't change other drawables
        // loaded from the same resource; wrap lets DrawableCompat tint it on every API level.
        Drawable tinted = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(tinted, tint);
        return tinted;
    }
}
