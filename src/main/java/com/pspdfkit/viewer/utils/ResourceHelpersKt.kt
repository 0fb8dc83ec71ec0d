/*
 * Extensions on Context, MenuItem and Drawable for resource work: loading a drawable by id,
 * tinting icons, reading a color or drawable from a theme attribute with a fallback, and
 * converting dp to pixels using the display metrics.
 */
package com.pspdfkit.viewer.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.c.a.a_2
import android.support.v7.c.a.b_2
import android.util.TypedValue
import android.view.MenuItem

/**
 * The !! makes a null result from b_2.b throw instead of being returned.
 */
fun Context.getVectorDrawable(resId: Int): Drawable = b_2.b(this, resId)!!

fun MenuItem.compatTintIcon(tintColor: Int): MenuItem {
    // Replaces the item's icon with the tinted result and returns the same item so calls can
    // chain.
    icon = icon.compatToTinted(tintColor)
    return this
}

fun Drawable.compatToTinted(tintColor: Int): Drawable {
    return a_2.f(this).apply { a_2.a(this, tintColor) }
}

fun Context.obtainColorFromAttribute(attribute: Int, defaultColor: Int): Int {
    val typedArray = obtainStyledAttributes(intArrayOf(attribute))
    // The fallback is defaultColor passed through android.support.v4.b.a_2.c with this context; it
    // is used only when index 0 holds no color.
    val color = typedArray.getColor(0, android.support.v4.b.a_2.c(this, defaultColor))
    // The color has already been copied into a local, so recycling here is safe for the result.
    typedArray.recycle()
    return color
}

fun Context.obtainDrawableFromAttribute(attribute: Int,
                                        defaultDrawable: Drawable?): Drawable? {
    val typedArray = theme.obtainStyledAttributes(intArrayOf(attribute))
    val drawable = typedArray.getDrawable(0)
    typedArray.recycle()
    // Falls back to defaultDrawable, which may itself be null, when the attribute yields no
    // drawable.
    return drawable ?: defaultDrawable
}

/**
 * Example: at density 2.0, 8 dp gives 16.0; the result is not rounded.
 */
fun Context.dpToPixels(dp: Float): Float {
    return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            this.resources.displayMetrics)
}
