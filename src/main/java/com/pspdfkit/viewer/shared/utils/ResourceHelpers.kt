package com.pspdfkit.viewer.shared.utils

import androidx.appcompat.content.res.AppCompatResources

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.MenuItem

import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

import androidx.core.content.ContextCompat

import androidx.core.graphics.drawable.DrawableCompat

/** Tints the icon of this menu item, if it has one. */
fun MenuItem.compatTintIcon(@ColorInt color: Int) = also {
    // A menu item without an icon is left unchanged, since the null icon is passed straight
    // through.
    it.icon = it.icon?.compatToTinted(color)
}

/** Tints this drawable with the given color. */
fun Drawable.compatToTinted(@ColorInt color: Int): Drawable {
    DrawableCompat.setTint(this, color)
    // Returns the same instance it was given, so callers can chain it or assign it back.
    return this
}

/** Converts DP value to device pixels. */
fun Context.dpToPixels(dp: Float): Float {
    // Scales by screen density: 8 dp at density 2.0 gives 16.0 pixels.
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)
}

/** Gets a vector drawable by its resource ID. */
fun Context.getVectorDrawable(@DrawableRes drawableRes: Int): Drawable {
    // The non-null assertion throws if the lookup yields null.
    return AppCompatResources.getDrawable(this, drawableRes)!!
}

/** Gets the color from the current theme using the specified attribute, falling back to the given color resource. */
@ColorInt
fun Context.obtainColorFromAttribute(@AttrRes colorAttributeRes: Int, @ColorRes fallbackColorRes: Int): Int {
    return obtainStyledAttributes(intArrayOf(colorAttributeRes)).run {
        val color = getColor(0, ContextCompat.getColor(this@obtainColorFromAttribute, fallbackColorRes))
        recycle()
        color
    }
}

/** Gets the drawable from the current theme using the specified attribute. */
fun Context.obtainDrawableFromAttribute(@AttrRes drawableAttributeRes: Int, fallbackDrawable: Drawable?): Drawable? {
    val typedArray = theme.obtainStyledAttributes(intArrayOf(drawableAttributeRes))
    val drawable = typedArray.getDrawable(0)
    typedArray.recycle()
    return drawable ?: fallbackDrawable
}
