/*
 * Makes a one-page PDF with PdfBox, renders its cover, deletes the cover file, then asks again and
 * expects a cover file on disk once more. The file reaches the renderer through a local
 * connection, and the renderer gets the document from the store given here. That store opens the
 * file by name from the docs folder, and every other store member throws, so any other use fails
 * the test. Native graphics mode lets Robolectric draw real bitmaps.
 */
package com.pspdfkit.viewer.modules

import android.net.Uri
import com.pspdfkit.Nutrient
import com.pspdfkit.document.PdfDocument
import com.pspdfkit.document.PdfDocumentLoader
import com.pspdfkit.viewer.filesystem.connection.store.FileSystemConnectionStore
import com.pspdfkit.viewer.filesystem.model.File
import com.pspdfkit.viewer.filesystem.provider.local.LocalFileSystemConnectionParameters
import com.pspdfkit.viewer.filesystem.provider.local.LocalFileSystemProvider
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import io.reactivex.rxjava3.core.Single
import java.time.Instant
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DocumentCoverRendererTest {
    private val context = RuntimeEnvironment.getApplication()
    private val folder = java.io.File(context.filesDir, "docs")

    // Only the document of the file is asked for.
    private val documentStore = object : DocumentStore {
        override fun markDocumentViewed(file: File, documentId: Instant) = throw UnsupportedOperationException()
        override fun cacheDocumentMetadata(file: File, directoryName: String?) = throw UnsupportedOperationException()
        override fun getRecentDocuments(connectionStore: FileSystemConnectionStore, limit: Int?) = throw UnsupportedOperationException()
        override val recentsUpdate get() = throw UnsupportedOperationException()
        // Resolves only file.name against folder, so it finds files lying directly in docs, as
        // page.pdf does. fromCallable defers the opening until subscription.
        override fun getDocument(file: File, directoryName: String?): Single<PdfDocument> =
            Single.fromCallable { PdfDocumentLoader.openDocument(context, Uri.fromFile(folder.resolve(file.name))) }
        override fun loadUid(file: File) = throw UnsupportedOperationException()
        override fun getCachedUid(file: File) = throw UnsupportedOperationException()
        override fun getLastOpened(file: File) = throw UnsupportedOperationException()
        override fun clearRecentDocuments() = throw UnsupportedOperationException()
        override fun deleteDocument(file: File) = throw UnsupportedOperationException()
    }

    @Test
    fun aCoverIsRenderedAgainAfterTheCacheLostIt() {
        // The cast picks the String-typed overload for the null key; initialization happens before
        // any document is opened.
        Nutrient.initialize(context, null as String?)
        folder.mkdirs()
        // A single page of 300 by 400 points.
        PDDocument().use { document ->
            document.addPage(PDPage(PDRectangle(300f, 400f)))
            document.save(folder.resolve("page.pdf"))
        }
        val renderer = DocumentCoverRendererImpl(context, java.io.File(context.cacheDir, "covers"), documentStore)
        // single() throws unless the folder lists exactly one entry, page.pdf.
        val file = LocalFileSystemProvider(renderer, context)
            .createConnection("local", "Docs", LocalFileSystemConnectionParameters(folder, false))
            .getRootDirectory().blockingGet().list().blockingGet().single() as File

        // Width 100 and no height; the second request below uses the same arguments, so only the
        // lost file differs between the two calls.
        val cover = renderer.getCoverForFile(file, 100, null).blockingGet()
        assertTrue(cover.isFile)
        // The system may empty the cache folder that holds the covers at any time.
        cover.delete()
        assertTrue(renderer.getCoverForFile(file, 100, null).blockingGet().isFile)
    }
}
