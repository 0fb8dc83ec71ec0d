/*
 * Checks how annotation clipboard sources are chosen: from a copied annotation by its kind, and
 * from a system clip by its MIME type and item. Earlier sources can be passed in, and the factory
 * hands one back when it fits the clip. The tests only call the factory methods on
 * AnnotationClipboardSource and inspect what they return. No document or screen is opened, so
 * Robolectric only supplies Android classes such as ClipData, Uri and RectF.
 */
package com.pspdfkit.internal.annotations.clipboard.sources

import android.content.ClipData
import android.content.ClipDescription
import android.graphics.RectF
import android.net.Uri
import com.pspdfkit.annotations.FreeTextAnnotation
import com.pspdfkit.annotations.SquareAnnotation
import com.pspdfkit.annotations.StampAnnotation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** What the annotation clipboard takes: copied annotations by kind, and the system clipboard's images and text. */
@RunWith(RobolectricTestRunner::class)
class ClipboardSourceTest {

    @Test
    fun copiedAnnotationsGetASourceOfTheirKind() {
        // RectF(0, 50, 50, 0) puts the top above the bottom, as PDF rects do; the contents are
        // Note.
        val freeText = FreeTextAnnotation(0, RectF(0f, 50f, 50f, 0f), "Note")
        // The non-null assertion fails the test with a NullPointerException if a free text
        // annotation gets no source.
        val source = AnnotationClipboardSource.createFromAnnotation(freeText)!!
        assertTrue(source is FreeTextAnnotationClipboardSource)
        assertTrue(source.hasAnnotation)

        assertTrue(AnnotationClipboardSource.createFromAnnotation(StampAnnotation(0, RectF(), "Approved")) is StampAnnotationClipboardSource)
        // Only free text reaches the system clipboard.
        val square = AnnotationClipboardSource.createFromAnnotation(SquareAnnotation(0, RectF()))!!
        // updateSystemClipboard reports whether it wrote the system clipboard; for a square it
        // reports false.
        assertFalse(square.updateSystemClipboard())
        // After reset the source no longer holds its annotation, so hasAnnotation turns false.
        square.reset()
        assertFalse(square.hasAnnotation)
    }

    @Test
    fun clipsBecomeStampsOrFreeTextAndReuseTheirSources() {
        val image = Uri.parse("content://images/1")
        val imageClip = ClipData(ClipDescription("image", arrayOf("image/png")), ClipData.Item(image))
        // The clip has a png MIME type and a URI item; the cast fails the test if anything other
        // than a stamp source comes back.
        val stamp = AnnotationClipboardSource.createFromClip(imageClip, emptyList()) as StampAnnotationClipboardSource
        assertEquals(image, stamp.imageFileUri)
        // The same image again gives the same source; another image a new one.
        assertSame(stamp, AnnotationClipboardSource.createFromClip(imageClip, listOf(stamp)))
        val other = ClipData(ClipDescription("image", arrayOf("image/png")), ClipData.Item(Uri.parse("content://images/2")))
        assertEquals(Uri.parse("content://images/2"), (AnnotationClipboardSource.createFromClip(other, listOf(stamp)) as StampAnnotationClipboardSource).imageFileUri)

        // Plain text with an empty label becomes a source whose current annotation carries the
        // text as its contents.
        val text = AnnotationClipboardSource.createFromClip(ClipData.newPlainText("", "Hello"), emptyList())!!
        assertEquals("Hello", text.currentAnnotation!!.contents)
        // New text reuses the free text source, with the new text.
        assertSame(text, AnnotationClipboardSource.createFromClip(ClipData.newPlainText("", "World"), listOf(stamp, text)))
        assertEquals("World", text.currentAnnotation!!.contents)

        // An empty string and a PDF clip both give null: there is neither text nor an image to
        // paste.
        assertNull(AnnotationClipboardSource.createFromClip(ClipData.newPlainText("", ""), emptyList()))
        assertNull(AnnotationClipboardSource.createFromClip(ClipData(ClipDescription("file", arrayOf("application/pdf")), ClipData.Item(image)), emptyList()))
    }
}
