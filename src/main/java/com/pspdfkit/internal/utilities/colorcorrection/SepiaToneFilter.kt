package com.pspdfkit.internal.utilities.colorcorrection

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint

/** Tones colours sepia: each is mixed into warm browns by the usual sepia matrix; alpha stays. */
object SepiaToneFilter {
    private val matrix = ColorMatrix(
        floatArrayOf(
            0.393f, 0.769f, 0.189f, 0f, 0f,
            0.349f, 0.686f, 0.168f, 0f, 0f,
            0.272f, 0.534f, 0.131f, 0f, 0f,
            0f, 0f, 0f, 1f, 0f,
        ),
    )

    fun transformColor(color: Int): Int = InversionColorCorrection.INSTANCE.transformColor(color, matrix)

    /** Tones the bitmap in place; it must be mutable. */
    fun applyTo(bitmap: Bitmap) {
        Canvas(bitmap).drawBitmap(bitmap, 0f, 0f, Paint().apply { colorFilter = ColorMatrixColorFilter(matrix) })
    }
}
