package com.pspdfkit.internal.ui

import android.view.View
import androidx.core.view.WindowInsetsCompat

/**
 * How much of [host] the software keyboard covers (px): the part of its bottom below the
 * keyboard's top, by the [insets] of the window whose root view is [decorView].
 */
internal fun occlusionFor(host: View, location: IntArray, decorView: View, insets: WindowInsetsCompat): Int {
    host.getLocationInWindow(location)
    val keyboardTop = decorView.height - insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
    return (location[1] + host.height - keyboardTop).coerceAtLeast(0)
}
