package com.pspdfkit.internal.views.page.handler

import android.graphics.RectF
import com.pspdfkit.internal.views.page.PageLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Function to automatically scroll to a given rect.
 *
 * @param rectF Rect to scroll to.
 */
internal suspend fun PageLayout.scrollToPdfRect(
    rectF: RectF,
) {
    // Wait briefly before scrolling.
    delay(200)

    // The scroll runs on the main thread once the delay has passed.
    withContext(Dispatchers.Main) {
        ensurePDFRectVisible(rectF, true)
    }
}
