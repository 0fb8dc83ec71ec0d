package com.pspdfkit.internal.utilities.bitmap

import android.graphics.Bitmap
import java.io.Closeable

/** A bitmap held until it is closed; [onRelease] runs once, on the first close. */
class BitmapHandle(val bitmap: Bitmap, private val onRelease: () -> Unit = {}) : Closeable {
    private var closed = false

    override fun close() {
        if (!closed) {
            closed = true
            onRelease()
        }
    }
}
