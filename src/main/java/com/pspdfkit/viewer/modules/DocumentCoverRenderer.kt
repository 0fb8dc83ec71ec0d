package com.pspdfkit.viewer.modules

import com.pspdfkit.utils.Size
import com.pspdfkit.viewer.filesystem.model.File
import com.pspdfkit.viewer.utils.fill
import com.pspdfkit.viewer.utils.fitInside

import io.reactivex.rxjava3.core.Single

/**
 * Callers must pass at least one of width or height; the implementation rejects a call where both
 * are null before doing any work.
 */
interface DocumentCoverRenderer {

    /**
     * The base folder to put cover images into.
     */
    val coverFolder: java.io.File

    /**
     * Retrieves the cover render of the file as an [Single]. The page to render can be set with the
     * [page] parameter. If the page is not set, this function will render the first page
     * of the document. The returned [Single] will contain either the cached cover file, or the newly
     * rendered cover file. If there is an error during rendering, the [Single] will contain the error.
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
    fun getCoverForFile(
        file: File,
        width: Int?,
        height: Int?,
        page: Int = 0,
        ignoreCache: Boolean = false,
        fitMode: FitMode = FitMode.Fit,
    ): Single<java.io.File>

    /**
     * @property Fit fits the cover render of the document into the given [width]x[height] parameters.
     * @property Fill fills the given [width]x[height] parameters with the cover render of the document.
     */
    enum class FitMode(val fitModeOperation: (size: Size, width: Float?, height: Float?) -> Size) {
        Fit(Size::fitInside),
        /**
         * The constant's name becomes part of the cover file name, so Fit and Fill renders of one
         * page are cached as separate files, and renaming a constant orphans existing covers.
         */
        Fill(Size::fill),
    }
}
