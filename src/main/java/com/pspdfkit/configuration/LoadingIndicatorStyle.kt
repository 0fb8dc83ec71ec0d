package com.pspdfkit.configuration

import android.graphics.Color
import androidx.annotation.ColorInt

/** The bar shown while a document or its pages load: whether it shows, its height and colours. */
data class LoadingIndicatorStyle(
    val enabled: Boolean = true,
    val heightDp: Int = 4,
    @ColorInt val color: Int = Color.rgb(0x42, 0x7D, 0xE2),
    @ColorInt val trackColor: Int = Color.rgb(0xD6, 0xE2, 0xF7),
)
