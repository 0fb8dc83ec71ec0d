/*
 * Shows one stamp picker entry as a centred preview image. A remembered nullable bitmap starts
 * empty, and a LaunchedEffect fills it in one of two ways. If the item has only a bitmap, that
 * bitmap is scaled to the stamp's default PDF size. Otherwise a stamp annotation is drawn through
 * StampDrawable, and the result is replaced by the rendered appearance stream when a generator
 * exists. AnimatedVisibility keeps the cell empty until a bitmap has been set.
 */
package com.pspdfkit.internal.ui.dialog.stamps.composables

import android.graphics.Bitmap
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.core.graphics.drawable.toBitmap
import com.pspdfkit.annotations.stamps.PredefinedStampType
import com.pspdfkit.annotations.stamps.StampPickerItem
import com.pspdfkit.internal.annotations.drawing.StampDrawable
import com.pspdfkit.internal.utilities.ViewUtils
import java.util.concurrent.CancellationException

@Composable
internal fun StampGridItem(
    modifier: Modifier,
    item: StampPickerItem
) {
    val context = LocalContext.current
    // The bitmap survives recomposition, so it is not reloaded each frame; null keeps the image
    // hidden.
    var stampBitmap by remember { mutableStateOf<Bitmap?>(null) }

    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center,
    ) {
        when {
            // An item that has both a generator and a bitmap falls through to the else branch, so
            // the generator takes priority.
            item.appearanceStreamGenerator == null && item.bitmap != null -> {
                val bitmap = item.bitmap
                // Keyed on the bitmap, so a new source bitmap reruns the scaling; toInt truncates
                // the size, so a width of 200.7 gives 200 pixels.
                LaunchedEffect(bitmap) {
                    stampBitmap = Bitmap.createScaledBitmap(
                        bitmap,
                        item.defaultPdfWidth.toInt(),
                        item.defaultPdfHeight.toInt(),
                        false
                    )
                }
            }
            else -> {
                // Keyed on the item and the generator, so a change to either cancels the running
                // render and starts again.
                LaunchedEffect(item, item.appearanceStreamGenerator) {
                    val annotation = item.createStampAnnotation(0)
                    val drawable = StampDrawable(context, annotation)

                    val boundingBox = annotation.boundingBox
                    // RectF.sort puts left before right and top before bottom; without it an
                    // inverted box would give negative widths and heights.
                    boundingBox.sort()

                    val widthPx = ViewUtils.dpToPx(context, boundingBox.width()).toInt()
                    val heightPx = ViewUtils.dpToPx(context, boundingBox.height()).toInt()

                    drawable.setIntrinsicSize(widthPx, heightPx)
                    // This bitmap is shown at once and is the final image when there is no
                    // generator.
                    stampBitmap = drawable.toBitmap().asImageBitmap().asAndroidBitmap()

                    if (item.appearanceStreamGenerator == null) {
                        return@LaunchedEffect
                    }
                    try {
                        stampBitmap = item.renderAppearanceStreamToBitmapAsync(context)
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Exception) {
                        // Keep the drawable-based bitmap if rendering the appearance stream fails.
                    }
                }
            }
        }

        AnimatedVisibility(visible = stampBitmap != null) {
            stampBitmap?.let {
                Image(
                    bitmap = it.asImageBitmap(),
                    contentDescription = item.title,
                    contentScale = ContentScale.Fit,
                )
            }
        }
    }
}

@Preview
@Composable
internal fun StampGridItemPreview() {
    // The preview uses the predefined APPROVED stamp to show the annotation-drawing path.
    val item = StampPickerItem
        .fromPredefinedType(LocalContext.current, PredefinedStampType.APPROVED)
        .build()

    StampGridItem(modifier = Modifier, item = item)
}
