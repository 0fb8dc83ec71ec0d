package com.pspdfkit.viewer.internal

import android.content.Context
import android.graphics.Bitmap
import com.pspdfkit.document.PSPDFDocument
import com.pspdfkit.utils.Size
import com.pspdfkit.viewer.utils.debug
import java.io.File
import java.io.FileOutputStream
import rx.Completable
import rx.Single
import rx.schedulers.Schedulers

/**
 * This [CoverProvider] will try to generate covers using the document renderer.
 * It will generate a cover for the requested page of the document at half its size and store the
 * thumbnail in the specified cover folder in the constructor.
 *
 * When generating covers, this provider will generate them in a directory using a name comprised
 * of the UID of the document and the passed size, for efficient hits of the cache.
 *
 * [coverFolder] the directory that will contain the generated covers.
 * [documentStore] the document store that will be used to get possible UIDs for documents
 * and create PSPDFDocument instances.
 */
class RenderedDocumentCoverProvider(
        private val context: Context,
        override val coverFolder: File,
        private val documentStore: DocumentStore
) : CoverProvider {

    companion object {
        private val COVER_FILE_COMPRESSION = Bitmap.CompressFormat.PNG
        private const val COVER_FILE_EXTENSION = ".png"
        private const val COVER_SIZE_FACTOR = .5f
    }

    override fun getCoverForFile(pdfFile: File, width: Int?, height: Int?,
                                 page: Int, alwaysRender: Boolean, fitMode: CoverProvider.FitMode): Single<File> {
        // At least one dimension is needed to fit the page size.
        require(width != null || height != null) { "Either width or height have to be non-null." }

        // The file name depends on the UID, so one is created when the document has none.
        val uid = documentStore.getUid(pdfFile, createIfNotPresent = true)
                .map { it!! }
        val outputFile = getOutputFile(uid, width, height, fitMode, page)

        // A cover already on disk is reused unless alwaysRender is set; otherwise the page is
        // rendered again and the PNG is overwritten.
        return outputFile.flatMap { file ->
            if (file.exists() && !alwaysRender) {
                outputFile
            } else {
                compressToFile(renderCoverImage(pdfFile, width, height, fitMode, page), outputFile).andThen(outputFile)
            }
        }
    }

    override fun hasCachedCover(pdfFile: File, width: Int?, height: Int?, page: Int, fitMode: CoverProvider.FitMode): Single<Boolean> {
        require(width != null || height != null) { "Either width or height have to be non-null." }

        // The lookup never creates a UID, so an unknown document reports false without touching
        // the disk.
        return documentStore.getUid(pdfFile, createIfNotPresent = false).flatMap { uid ->
            if (uid == null) {
                return@flatMap Single.just(false)
            }

            getOutputFile(Single.just(uid), width, height, fitMode, page).map { it.exists() }
        }
    }

    private fun getOutputFile(uidSingle: Single<String>, width: Int?, height: Int?, fitMode: CoverProvider.FitMode, page: Int): Single<File> {
        return uidSingle.map { uid ->
            val identifiers = mutableListOf<String>()
            identifiers.add(uid)
            identifiers.add("p$page")

            if (width != null) {
                identifiers.add("w" + width.toString())
            }
            if (height != null) {
                identifiers.add("h" + height.toString())
            }

            identifiers.add("f" + fitMode.name)

            // For example, UID "u1", page 2, width 300 and no height give "u1_p2_w300_f" plus the
            // fit mode name and ".png". The name uses the requested size, not the halved render
            // size.
            return@map File(coverFolder, identifiers.joinToString("_", postfix = COVER_FILE_EXTENSION))
        }
    }

    private fun renderCoverImage(pdfFile: File, width: Int?, height: Int?, fitMode: CoverProvider.FitMode, page: Int): Single<Bitmap> {
        return documentStore.getDocument(pdfFile).doOnError {
            debug("Error while trying to open document rendering its cover.\nAffected document path: ${pdfFile.absolutePath}", it)
        }.flatMap { document ->
            val size = document.calculateRenderSize(page, width, height, fitMode, COVER_SIZE_FACTOR)
            document.renderPageToBitmapAsync(context, page, size.width.toInt(), size.height.toInt()).toSingle()
        }
    }

    private fun PSPDFDocument.calculateRenderSize(page: Int, width: Int?, height: Int?, mode: CoverProvider.FitMode, factor: Float = 1f): Size {
        val size = mode.fitModeOperation(getPageSize(page), width?.toFloat(), height?.toFloat())
        // With factor 0.5, a fitted size of 400x600 renders a 200x300 bitmap.
        return Size(size.width * factor, size.height * factor)
    }

    private fun compressToFile(bitmap: Single<Bitmap>, file: Single<File>): Completable {
        return Single.zip(bitmap, file.subscribeOn(Schedulers.io()).map {
            // The cover folder may not exist yet. FileOutputStream fails without its parent
            // directory.
            it.parentFile.mkdirs()
            it
        }) { bmp, file -> bmp to file }
                .subscribeOn(Schedulers.io()).doOnSuccess { (bmp, file) ->
            // Compress the bitmap to the file.
            val stream = FileOutputStream(file)
            // PNG is lossless, so the quality value 100 has no effect.
            bmp.compress(COVER_FILE_COMPRESSION, 100, stream)
            stream.close()
        }.toCompletable()
    }
}
