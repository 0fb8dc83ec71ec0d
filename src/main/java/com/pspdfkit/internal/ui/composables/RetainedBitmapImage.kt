package com.pspdfkit.internal.ui.composables

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.layout.ContentScale
import com.pspdfkit.internal.utilities.bitmap.BitmapLease

/**
 * Gets a lease from [bitmapProvider] and keeps it while [cacheKey] stays the same; the lease is
 * closed when the key changes or this leaves the composition. [content] runs only while the lease
 * holds a bitmap.
 */
@Composable
fun RetainedBitmapContent(cacheKey: Long, bitmapProvider: () -> BitmapLease?, content: @Composable (Bitmap) -> Unit) {
    val retainedBitmap = remember(cacheKey) { mutableStateOf(bitmapProvider()) }
    DisposableEffect(cacheKey) {
        onDispose {
            retainedBitmap.value?.close()
            retainedBitmap.value = null
        }
    }
    retainedBitmap.value?.bitmap?.let { content(it) }
}

/** Draws the bitmap that [bitmapProvider] leases for [cacheKey], kept as [RetainedBitmapContent] keeps it. */
@Composable
fun RetainedBitmapImage(
    cacheKey: Long,
    bitmapProvider: () -> BitmapLease?,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Fit,
    alignment: Alignment = Alignment.Center,
) {
    RetainedBitmapContent(cacheKey, bitmapProvider) { bitmap ->
        // The painter is remembered per key: the bitmap it wraps changes only with the key.
        val painter = remember(cacheKey, bitmap) { BitmapPainter(bitmap.asImageBitmap()) }
        Image(painter, contentDescription, modifier, alignment, contentScale)
    }
}
