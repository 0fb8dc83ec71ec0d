package com.pspdfkit.viewer.modules

import android.content.Context
import android.graphics.Bitmap

import com.pspdfkit.configuration.rendering.PageRenderConfiguration
import com.pspdfkit.document.PdfDocument
import com.pspdfkit.utils.Size
import com.pspdfkit.viewer.shared.utils.debug
import com.pspdfkit.viewer.utils.ILLEGAL_FILENAME_CHARACTERS
import com.pspdfkit.viewer.utils.sha1

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.Callable

import com.pspdfkit.viewer.modules.DocumentCoverRenderer.FitMode
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Responsible for rendering document covers.
 */
class DocumentCoverRendererImpl(
    private val context: Context,
    override val coverFolder: File,
    private val documentStore: DocumentStore,
) : DocumentCoverRenderer {

    /**
     * Stores rendering operations currently in progress.
     */
    private val renderJobs = mutableMapOf<File, Single<File>>()

    /**
     * Calculate measures for a cover render of a document with dimensions corresponding to the document
     * dimensions scaled by the given fit mode (parameters [scaled as fit][FitMode.Fit]/[filled][FitMode.Fill]
     * into the specified width and height).
     *
     * @param documentToRender The document to render.
     * @param documentPageIndex The index of the page to render as a cover.
     * @param targetWidth The maximum width of the cover image; may be null.
     * @param targetHeight The maximum height of the cover image; may be null.
     * @param fitMode The fit mode to determine how the cover image is scaled:
     *  * [FitMode.Fit] the fitting document page will be fit (scaled proportionally) into the dimensions specified by [targetWidth], [targetHeight].
     *  * [FitMode.Fill] the rendered document page will be filled (scaled proportionally) into the dimensions specified by [targetWidth], [targetHeight].
     * @param resolutionFactor A factor applied to the calculated render size.
     *
     * @return A measures for the target cover image just before rendering.
     */
    private fun calculateRenderSize(
        documentToRender: PdfDocument,
        documentPageIndex: Int,
        targetWidth: Int?,
        targetHeight: Int?,
        fitMode: FitMode,
        resolutionFactor: Float = COVER_SIZE_FACTOR,
    ): Size {

        val sizeOfRenderedPage = fitMode.fitModeOperation(
            documentToRender.getPageSize(documentPageIndex),
            targetWidth?.toFloat(),
            targetHeight?.toFloat()
        )

        // With the default factor of 1 the size is unchanged; a factor of 2 would turn a 300x400
        // result into a 600x800 render.
        return Size(
            sizeOfRenderedPage.width * resolutionFactor,
            sizeOfRenderedPage.height * resolutionFactor
        )
    }

    /**
     * Compresses a rendered document cover bitmap to the target cover file.
     *
     * @param coverBitmap An [Single] providing the bitmap of the document cover.
     * @param targetFile The target file to render to.
     *
     * @return A [Completable] that completes once the bitmap was written to the cover file.
     */
    private fun compressToFile(coverBitmap: Single<Bitmap>, targetFile: File): Completable {
        // The mkdirs result is ignored; if the folder cannot be created, opening the
        // FileOutputStream fails and that error ends the operation.
        targetFile.parentFile?.mkdirs()
        // For PNG the quality value of 100 is ignored because the format is lossless. The use
        // block closes the stream even when compress throws.
        return coverBitmap.observeOn(Schedulers.io())
            .doOnSuccess { bitmap ->
                    val written = FileOutputStream(targetFile).use { outputStream ->
                        bitmap.compress(COVER_FILE_COMPRESSION, 100, outputStream)
                    }
                    if (!written) {
                        targetFile.delete()
                        throw IOException("Could not write cover file: ${targetFile.absolutePath}")
                    }
                }
            .ignoreElement()
    }

    /**
     * Renders a document cover image if it doesn't exist or simply returns the existing cover.
     *
     * @param cacheKey The file name part of the cover file. Full path and extension are added automatically.
     * @param documentProvider A document to take the cover render from.
     * @param width Number value that represents the maximum rendered image width.
     * @param height Number value that represents the maximum rendered image height.
     * @param page The index of the document page to render a cover from.
     * @param ignoreCache Ignore the existing cover image and render a new one.
     * @param fitMode Fit/fill to fit mode when scaling the cover image into the target dimensions. See: [FitMode].
     *
     * @return An [Single] that returns the cover file.
     */
    private fun getCachedCover(
        cacheKey: String,
        documentProvider: () -> Single<PdfDocument>,
        width: Int?,
        height: Int?,
        page: Int,
        ignoreCache: Boolean,
        fitMode: FitMode
    ): Single<File> {
        val coverFile = getOutputFile(
            documentName = cacheKey,
            width = width,
            height = height,
            fitMode = fitMode,
            page
        )
        // Only existence is checked, not content. With ignoreCache an existing file is overwritten
        // in place.
        return if (!coverFile.exists() || ignoreCache) {
            debug("Cover file does not exist: ${coverFile.absolutePath}")
            // The only place the document provider is invoked, so a cached cover never opens the
            // document.
            val bitmap = renderCoverImage(documentProvider(), width, height, fitMode, page)
            compressToFile(bitmap, coverFile).toSingle { coverFile }
        } else {
            Single.just(coverFile)
        }
    }

    /**
     * Calculates the caching key for the rendered document cover file based on properties of the file.
     */
    private fun getCoverCacheKey(file: com.pspdfkit.viewer.filesystem.model.File) =
        with(file) { "$identifier-$lastModified-$size".sha1()!! }

    /**
     * Gets the base output file for a document cover image with a specific position and size defined by [page], [fitMode], [width], [height].
     *
     * @param documentName The base name of the cover file.
     * @param width Number value that represents the maximum rendered image width.
     * @param height Number value that represents the maximum rendered image height.
     * @param fitMode The fit mode [FitMode].
     * @param page Specifies the document page for which the cover is created.
     *
     * @return The resulting [File] object. It does not necessarily exist yet.
     */
    private fun getOutputFile(
        documentName: String,
        width: Int?,
        height: Int?,
        fitMode: FitMode,
        page: Int
    ): File {
        // Illegal characters are dropped rather than escaped, so names differing only in those
        // characters map to the same file.
        val encodedDocumentName = documentName.filter { char ->
            char !in ILLEGAL_FILENAME_CHARACTERS
        }

        val pathElements =
            arrayListOf(encodedDocumentName, "p$page")

        // A null dimension is omitted, so width 300 alone and width 300 with height 400 produce
        // different files.
        if (width != null) {
            pathElements.add("w$width")
        }
        if (height != null) {
            pathElements.add("h$height")
        }

        pathElements.add("f${fitMode.name}")

        // The first let ignores its receiver; the extension is appended as the join postfix.
        // Example: key, page part, w300, h400 and fFit joined by underscores, then .png.
        return COVER_FILE_EXTENSION
            .let { pathElements.joinToString("_", postfix = COVER_FILE_EXTENSION) }
            .let { fileName -> coverFolder.resolve(fileName) }
    }

    /**
     * Renders a bitmap representing the cover of the given [PdfDocument].
     *
     * @param documentProvider A document to take the cover render from.
     * @param width Number value that represents the maximum rendered image width.
     * @param height Number value that represents the maximum rendered image height.
     * @param fitMode Fit/fill to fit mode when scaling the cover image into the target dimensions. See: [FitMode].
     * @param page Specifies the document page for which the cover is created.
     *
     * @return An [Single] that contains the rendered cover bitmap.
     */
    private fun renderCoverImage(
        documentProvider: Single<PdfDocument>,
        width: Int?,
        height: Int?,
        fitMode: FitMode,
        page: Int
    ): Single<Bitmap> =
        documentProvider.flatMap { document: PdfDocument ->
            calculateRenderSize(document, page, width, height, fitMode)
                .let { renderSize ->
                    val renderConfiguration =
                        PageRenderConfiguration.Builder()
                            .cache(false)
                            .build()
                    // Render a cover image.
                    Single.fromCallable(Callable {
                        // toInt truncates, so a computed width of 299.7 renders 299 pixels wide.
                        document
                            .renderPageToBitmap(
                                context,
                                page,
                                renderSize.width.toInt(),
                                renderSize.height.toInt(),
                                renderConfiguration
                            )
                    })
                        .subscribeOn(Schedulers.computation())
                }
        }

    private fun validateDimensions(width: Int?, height: Int?) {
        require(width != null || height != null) {
            "Either width or height have to be non-null."
        }
    }

    /**
     * Retrieves the cover render of the file as an [Single]. The page to render can be set with the
     * [page] parameter. The returned [Single] will contain either the cached cover file, or the newly
     * rendered cover file. If there is an error during rendering, the [Single] will contain the error.
     * Rendering operations that are still in progress for the same cover file are shared.
     *
     * At least one of the [width] or [height] parameters has to be specified. If both parameters are
     * specified, [fitMode] defines how the image is rendered.
     *
     * @param file The file to get the cover for.
     * @param width Number value that represents the maximum rendered image width.
     * @param height Number value that represents the maximum rendered image height.
     * @param page The index of the page to render.
     * @param ignoreCache Whether to render a new file even if it was already rendered.
     * @param fitMode The fit mode [FitMode].
     *
     * @return An [Single] that returns the cover file.
     */
    override fun getCoverForFile(
        file: com.pspdfkit.viewer.filesystem.model.File,
        width: Int?,
        height: Int?,
        page: Int,
        ignoreCache: Boolean,
        fitMode: FitMode
    ): Single<File> {
        // require throws IllegalArgumentException when both dimensions are null, before any job is
        // registered.
        validateDimensions(width, height)

        // lastModified and size are hashed with the identifier, so an edited file gets a new cover
        // name instead of reusing a stale cover.
        val documentName: String = getCoverCacheKey(file)

        // Identical to the path getCachedCover computes, so the renderJobs key and the cache file
        // always match. Requests differing in page, width, height or fit mode get separate jobs.
        val targetFile = getOutputFile(
            documentName,
            width,
            height,
            fitMode,
            page
        )
        // An operation already registered for this target file is returned as is, even when
        // ignoreCache is set. The entry is removed once the operation finishes, so only operations
        // still in progress are shared. The document is fetched lazily
        // through the lambda, so getDocument runs only if a render is actually needed.
        return synchronized(renderJobs) { renderJobs[targetFile] ?: { documentStore.getDocument(file) }.let { documentProvider ->
            Single.defer {
                    // Drop the finished operation so the cover can be requested again.
                        getCachedCover(
                            documentName,
                            documentProvider,
                            width,
                            height,
                            page,
                            ignoreCache,
                            fitMode
                        ).doOnTerminate { synchronized(renderJobs) { renderJobs.remove(targetFile) } }
                }.cache()
                .also { operation ->
                    renderJobs[targetFile] = operation
                }
        } }
    }

    companion object {
        /**
         * Must stay consistent with COVER_FILE_COMPRESSION; changing only one would write data the
         * extension misnames.
         */
        private const val COVER_FILE_EXTENSION = ".png"
        private val COVER_FILE_COMPRESSION = Bitmap.CompressFormat.PNG

        /**
         * Size of the cover render relative to the size calculated from the given width and height.
         */
        private const val COVER_SIZE_FACTOR = 1F
    }
}
