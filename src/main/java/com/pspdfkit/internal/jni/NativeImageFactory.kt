/*
 * Turns a bitmap, a data provider or a URI into encoded NativeImage bytes paired with the image's
 * pixel size. fromBitmap encodes the bitmap in memory itself, choosing PNG when it has alpha and
 * JPEG otherwise. The other two read already-encoded data through BitmapUtils and map its
 * compression format to a native encoding. Each result carries width and height as floats, and the
 * factory keeps no state between calls.
 */
package com.pspdfkit.internal.jni

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.Pair
import com.pspdfkit.document.providers.DataProvider
import com.pspdfkit.internal.core.compressionFormatToNativeImageEncoding
import com.pspdfkit.internal.utilities.bitmap.BitmapUtils
import com.pspdfkit.utils.Size
import java.io.ByteArrayOutputStream
import java.io.IOException

/**
 * Image factory methods for creating [NativeImage]s from [Bitmap]s or URI's.
 */
class NativeImageFactory {

    companion object {
        /**
         * Initial capacity in bytes of the in-memory output stream; the stream grows past it when
         * the encoded image is larger.
         */
        private const val DEFAULT_BUFFER_SIZE = 512000

        @JvmStatic
        @Throws(IOException::class)
        fun fromBitmap(bitmap: Bitmap, compressQuality: Int): Pair<NativeImage, Size> {
            val imageBuffer = ByteArrayOutputStream(DEFAULT_BUFFER_SIZE)
            val size: Size
            val encoding: NativeImageEncoding
            // PNG keeps transparency and ignores the quality value, so compressQuality only takes
            // effect on the JPEG path.
            if (bitmap.hasAlpha()) {
                encoding = NativeImageEncoding.PNG
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, imageBuffer)
                size = Size(bitmap.width.toFloat(), bitmap.height.toFloat())
            } else {
                encoding = NativeImageEncoding.JPEG
                bitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, imageBuffer)
                size = Size(bitmap.width.toFloat(), bitmap.height.toFloat())
            }
            val nativeImage = NativeImage(encoding, imageBuffer.toByteArray(), null)
            return Pair(nativeImage, size)
        }

        @JvmStatic
        fun fromDataProvider(dataProvider: DataProvider): Pair<NativeImage, Size> {
            val bitmap = BitmapUtils.readBitmap(dataProvider, 0)
            // The stored bytes are passed on without re-encoding, so the encoding must match the
            // format the data was read in.
            val encoding = compressionFormatToNativeImageEncoding(bitmap.compressFormat)
            val nativeImage = NativeImage(encoding, bitmap.data, null)
            val size = Size(bitmap.width.toFloat(), bitmap.height.toFloat())
            return Pair(nativeImage, size)
        }

        @JvmStatic
        @Throws(IOException::class)
        fun fromUri(context: Context, uri: Uri): Pair<NativeImage, Size> {
            val bitmap = BitmapUtils.readBitmap(context, uri)
            val encoding = compressionFormatToNativeImageEncoding(bitmap.compressFormat)
            val nativeImage = NativeImage(encoding, bitmap.data, null)
            val size = Size(bitmap.width.toFloat(), bitmap.height.toFloat())
            return Pair(nativeImage, size)
        }
    }
}
