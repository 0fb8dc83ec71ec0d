package com.pspdfkit.document.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Decodes images that the user picked or shared into bitmaps. */
object BitmapUtils {

    /** Decodes the image at [uri] off the main thread; throws [IOException] when it can't be read as an image. */
    @JvmStatic
    suspend fun decodeBitmapAsync(context: Context, uri: Uri): Bitmap = withContext(Dispatchers.IO) {
        val stream = context.contentResolver.openInputStream(uri) ?: throw IOException("Can't open $uri")
        stream.use { BitmapFactory.decodeStream(it) } ?: throw IOException("$uri is no image")
    }
}
