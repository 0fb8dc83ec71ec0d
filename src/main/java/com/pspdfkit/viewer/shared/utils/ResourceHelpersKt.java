/*
 * Provides small static helpers for tinting menu icons, converting dp to pixels, loading
 * drawables, and resolving theme attributes to colors or drawables.
 */
package com.pspdfkit.viewer.shared.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.MenuItem;

import java.util.Objects;

import unnamed.AppUtils;

public final class ResourceHelpersKt {
    /**
     * Tints the icon and sets it back on the item. An item without an icon gets setIcon(null) and
     * still has no icon. The same item is returned either way, so calls can be chained.
     */
    public static final MenuItem compatTintIcon(MenuItem menuItem, int i) {
        Drawable compatToTinted;
        Drawable icon = menuItem.getIcon();
        if (icon != null && (compatToTinted = compatToTinted(icon, i)) != null) {
            menuItem.setIcon(compatToTinted);
            return menuItem;
        }
        menuItem.setIcon(null);
        return menuItem;
    }

    public static final Drawable compatToTinted(Drawable drawable, int i) {
        // The passed drawable is changed and then returned as the same object.
        drawable.setTint(i);
        return drawable;
    }

    public static final float dpToPixels(Context context, float f) {
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP. For example, 8f on a screen with density 2.0
        // gives 16f pixels.
        return TypedValue.applyDimension(1, f, context.getResources().getDisplayMetrics());
    }

    public static final Drawable getVectorDrawable(Context context, int i) {
        // Throws NullPointerException when no drawable is loaded, so callers never receive null.
        Drawable requireNonNull = Objects.requireNonNull(AppUtils.loadDrawable(context, i));
        return requireNonNull;
    }

    public static final int obtainColorFromAttribute(Context context, int i, int i2) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(new int[]{i});
        // When the theme does not define attribute i, the color resource i2 is used instead.
        int color = obtainStyledAttributes.getColor(0, context.getColor(i2));
        // The color is read before recycle, because the TypedArray must not be used after it is
        // recycled.
        obtainStyledAttributes.recycle();
        return color;
    }

    public static final Drawable obtainDrawableFromAttribute(Context context, int i, Drawable def) {
        TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(new int[]{i});
        Drawable drawable = obtainStyledAttributes.getDrawable(0);
        obtainStyledAttributes.recycle();
        // An attribute that resolves to no drawable yields def.
        return drawable == null ? def : drawable;
    }
}
