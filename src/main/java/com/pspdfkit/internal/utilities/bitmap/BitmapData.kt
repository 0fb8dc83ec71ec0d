package com.pspdfkit.internal.utilities.bitmap

import android.graphics.Bitmap

/** An encoded image as it was read: its pixel size, its bytes and the format they are in. */
class BitmapData(val width: Int, val height: Int, val data: ByteArray?, val compressFormat: Bitmap.CompressFormat)
