package com.pspdfkit.internal.utilities

import android.graphics.PointF
import android.graphics.RectF
import android.text.TextPaint
import com.pspdfkit.annotations.FreeTextAnnotation
import com.pspdfkit.utils.EdgeInsets
import com.pspdfkit.utils.ScaleMode
import com.pspdfkit.utils.Size
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Fitting a text box to its text on the page. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FreeTextAnnotationExtensionsTest {

    @Test
    fun aCalloutsTextWrapsWithinThePageBesideItsLine() {
        val page = Size(300f, 400f)
        val text = "The text of this callout runs on for several lines of the page and no further"
        val callout = FreeTextAnnotation(0, RectF(120f, 300f, 200f, 280f), text)
        callout.intent = FreeTextAnnotation.FreeTextAnnotationIntent.FREE_TEXT_CALLOUT
        callout.textSize = 12f
        callout.callOutPoints = listOf(PointF(20f, 290f), PointF(60f, 290f), PointF(100f, 290f))
        // The line takes 100 points left of the text and none above or below it.
        callout.textInsets = EdgeInsets(0f, 100f, 0f, 0f)
        val paint = TextPaint().apply { textSize = 12f; isAntiAlias = true }

        callout.resizeAnnotationToFitText(page, ScaleMode.SCALE, ScaleMode.SCALE, paint)

        // The text wraps at the page's width less the line's inset, so the box, line and all, fits
        // the page (give or take the tenth of the text size that the box adds for slack).
        val box = callout.boundingBox
        assertTrue("box $box", box.width() <= page.width + 1.2f)
    }
}
