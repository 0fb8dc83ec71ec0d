package com.pspdfkit.viewer.utils

import androidx.appcompat.content.res.AppCompatResources

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.widget.ImageView

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

/**
 * Returns tinted drawable for the provided resId
 */
fun Context.compatTintDrawable(@DrawableRes drawableResId: Int, @ColorInt newColor: Int): Drawable? {
    val drawable = AppCompatResources.getDrawable(this, drawableResId) ?: return null
    // Mutating first gives this drawable its own state, so the tint does not spread to other
    // drawables loaded from the same resource.
    drawable.mutate()
    DrawableCompat.setTint(drawable, newColor)
    return drawable
}

/**
 * @return color obtained from themeAttributeId argument
 */
@ColorInt
fun Context.getColorFromAttr(themeAttributeId: Int, defaultColor: Int): Int {
    val typedValue = TypedValue()
    // resolveRefs = true follows references to the final value. The fallback treats defaultColor
    // as a color resource id, not a color int.
    return if (this.theme.resolveAttribute(themeAttributeId, typedValue, true)) {
        return typedValue.data
    } else {
        ContextCompat.getColor(this, defaultColor)
    }
}

/**
 * @return drawable referenced by the provided theme attribute, or null if it can't be resolved
 */
fun Context.getDrawableFromAttr(themeAttributeId: Int): Drawable? {
    val typedValue = TypedValue()
    return if (this.theme.resolveAttribute(themeAttributeId, typedValue, true)) {
        // A resolved attribute yields a drawable resource id; an unresolved attribute gives null
        // rather than a default.
        return ContextCompat.getDrawable(this, typedValue.resourceId)
    } else {
        null
    }
}

/**
 * @return reference string resource id attribute to provided one
 */
fun Context.getStringFromAttr(themeAttributeId: Int, defaultStringId: Int): Int {
    val typedValue = TypedValue()
    return if (this.theme.resolveAttribute(themeAttributeId, typedValue, true)) {
        // Returns a string resource id, not text; the caller still has to look it up.
        return typedValue.resourceId
    } else {
        defaultStringId
    }
}

/**
 * @return reference style resource id attribute to provided one
 */
fun Context.getStyleFromAttr(themeAttributeId: Int, defaultStyleId: Int): Int {
    val typedValue = TypedValue()
    return if (this.theme.resolveAttribute(themeAttributeId, typedValue, true)) {
        return typedValue.resourceId
    } else {
        defaultStyleId
    }
}

/**
 * Tint background drawable using theme attribute. Supports only drawables that can be tinted ([DrawableCompat.setTint]).
 */
fun View.tintBackgroundWithColorFromAttr(context: Context, themeAttributeId: Int, defaultColor: Int) {
    val drawable: Drawable? = background
    // A view without a background keeps a null background.
    background = drawable?.let { tintDrawableWithColorFromAttr(it, context, themeAttributeId, defaultColor) }
}

private fun tintDrawableWithColorFromAttr(drawable: Drawable, context: Context, themeAttributeId: Int, defaultColor: Int) =
    drawable.apply {
        val toolbarColor = context.getColorFromAttr(themeAttributeId, defaultColor)
        // Mutates before tinting for the same reason as compatTintDrawable.
        mutate()
        DrawableCompat.setTint(this, toolbarColor)
    }

/**
 * Tint ImageView drawable using theme attribute. Supports only drawables that can be tinted ([DrawableCompat.setTint]).
 */
fun ImageView.tintWithColorFromAttr(context: Context, themeAttributeId: Int, defaultColor: Int) {
    val drawable: Drawable? = drawable
    setImageDrawable(drawable?.let { tintDrawableWithColorFromAttr(it, context, themeAttributeId, defaultColor) })
}
