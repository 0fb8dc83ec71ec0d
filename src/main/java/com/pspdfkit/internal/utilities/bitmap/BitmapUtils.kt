/*
 * Reads an encoded image whole into memory, then decodes only its header to learn its pixel size
 * and MIME type. The bytes are kept as they are, alongside the matching CompressFormat. Both
 * readBitmap overloads hand their bytes to bitmapDataOf.
 */
package com.pspdfkit.internal.utilities.bitmap

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.pspdfkit.document.providers.DataProvider
import java.io.IOException

/** Reads encoded images (JPEG, PNG, WEBP) as they are, with their size and format. */
object BitmapUtils {
    /** The image that the data provider holds from the offset on. */
    @JvmStatic
    fun readBitmap(dataProvider: DataProvider, offset: Long): BitmapData =
        bitmapDataOf(dataProvider.read(dataProvider.size - offset, offset))

    /**
     * The whole stream is read into one byte array; a null stream from the resolver becomes an
     * IOException.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun readBitmap(context: Context, uri: Uri): BitmapData =
        bitmapDataOf(context.contentResolver.openInputStream(uri)?.use { it.readBytes() } ?: throw IOException("Can't read $uri."))

    private fun bitmapDataOf(data: ByteArray): BitmapData {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // With inJustDecodeBounds no pixels are allocated; the call only fills outWidth, outHeight
        // and outMimeType.
        BitmapFactory.decodeByteArray(data, 0, data.size, options)
        // An unreadable header leaves outMimeType null, which the else branch rejects.
        @Suppress("DEPRECATION")
        val format = when (options.outMimeType) {
            "image/jpeg" -> Bitmap.CompressFormat.JPEG
            "image/png" -> Bitmap.CompressFormat.PNG
            "image/webp" -> Bitmap.CompressFormat.WEBP
            else -> throw IOException("Not a JPEG, PNG or WEBP image: ${options.outMimeType}")
        }
        return BitmapData(options.outWidth, options.outHeight, data, format)
    }
}
