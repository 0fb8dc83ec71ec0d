/*
 * Resolves colors, drawables and resource ids from the current theme's attributes and applies
 * color tints to drawables, views and image views. Each lookup calls Theme.resolveAttribute with
 * reference resolution on, then returns the resolved value or a caller-supplied fallback. The
 * tinting helpers call mutate before setTint, so the tint applies to that drawable instance and
 * not to other drawables sharing its constant state.
 */
package com.pspdfkit.viewer.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import unnamed.AppUtils;

public final class ThemeUtilsKt {
    public static final Drawable compatTintDrawable(Context $this$compatTintDrawable, int drawableRes, int tint) {
        Drawable drawable = AppUtils.loadDrawable($this$compatTintDrawable, drawableRes);
        // A null from loadDrawable is passed through as null with no tint applied.
        if (drawable != null) {
            drawable.mutate();
            drawable.setTint(tint);
            return drawable;
        } else {
            return null;
        }
    }

    public static final int getColorFromAttr(Context $this$getColorFromAttr, int attrRes, int fallbackColorRes) {
        TypedValue typedValue = new TypedValue();
        if ($this$getColorFromAttr.getTheme().resolveAttribute(attrRes, typedValue, true)) {
            // Resolving with references followed leaves the final color value in data. The
            // fallback is a color resource id, read with Context.getColor.
            return typedValue.data;
        } else {
            return $this$getColorFromAttr.getColor(fallbackColorRes);
        }
    }

    public static final Drawable getDrawableFromAttr(Context $this$getDrawableFromAttr, int attrRes) {
        TypedValue typedValue = new TypedValue();
        // Returns null when the theme doesn't define the attribute; there is no fallback.
        return $this$getDrawableFromAttr.getTheme().resolveAttribute(attrRes, typedValue, true) ? $this$getDrawableFromAttr.getDrawable(typedValue.resourceId) : null;
    }

    public static final int getStringFromAttr(Context $this$getStringFromAttr, int attrRes, int fallbackStringRes) {
        TypedValue typedValue = new TypedValue();
        // Returns a string resource id, not the string: either the attribute's resourceId or the
        // fallback id.
        return $this$getStringFromAttr.getTheme().resolveAttribute(attrRes, typedValue, true) ? typedValue.resourceId : fallbackStringRes;
    }

    public static final int getStyleFromAttr(Context $this$getStyleFromAttr, int attrRes, int fallbackStyleRes) {
        TypedValue typedValue = new TypedValue();
        // Returns a style resource id: the attribute's resourceId, or the fallback when the theme
        // lacks the attribute.
        return $this$getStyleFromAttr.getTheme().resolveAttribute(attrRes, typedValue, true) ? typedValue.resourceId : fallbackStyleRes;
    }

    public static final void tintBackgroundWithColorFromAttr(View $this$tintBackgroundWithColorFromAttr, Context context, int colorAttr, int fallbackColorRes) {
        Drawable background = $this$tintBackgroundWithColorFromAttr.getBackground();
        // A view without a background keeps none; setBackground is still called, with null.
        $this$tintBackgroundWithColorFromAttr.setBackground(background != null ? tintDrawableWithColorFromAttr(background, context, colorAttr, fallbackColorRes) : null);
    }

    private static final Drawable tintDrawableWithColorFromAttr(Drawable $this$tintDrawableWithColorFromAttr, Context context, int colorAttr, int fallbackColorRes) {
        int color = getColorFromAttr(context, colorAttr, fallbackColorRes);
        $this$tintDrawableWithColorFromAttr.mutate();
        $this$tintDrawableWithColorFromAttr.setTint(color);
        return $this$tintDrawableWithColorFromAttr;
    }

    public static final void tintWithColorFromAttr(ImageView $this$tintWithColorFromAttr, Context context, int colorAttr, int fallbackColorRes) {
        Drawable drawable = $this$tintWithColorFromAttr.getDrawable();
        // An ImageView with no drawable is left empty; setImageDrawable is called with null.
        $this$tintWithColorFromAttr.setImageDrawable(drawable != null ? tintDrawableWithColorFromAttr(drawable, context, colorAttr, fallbackColorRes) : null);
    }
}
