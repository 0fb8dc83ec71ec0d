package com.pspdfkit.internal.ui.thumbnail

import com.pspdfkit.document.PdfDocument
import com.pspdfkit.internal.configuration.theming.StaticThumbnailBarThemeConfiguration
import com.pspdfkit.internal.utilities.MathUtils
import com.pspdfkit.utils.Size
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

/**
 * Utility class for determining the number of thumbnails and their positions / sizes based on the
 * available space and thumbnail theme.
 *
 * Given the document and available space, it calculates the number of pages to be displayed and
 * their respective layout positions, maximizing the number of displayable page thumbnails.
 *
 * Exposes these calculated results through
 * [getCalculatedPagePositions] and its simplified form [getDisplayedPages].
 */
internal class StaticThumbnailLayout(private val document: PdfDocument) {

    private var amountOfAvailableSpace = 0
    private var thumbnailPaddingPx = 0
    private var useDoublePageMode = false
    private var isRTLMode = false
    private var firstPageSingle = false
    /**
     * updateThemeAttributes must run before any size lookup or layout. Otherwise this lateinit
     * property throws on first access.
     */
    private lateinit var thumbnailBarThemeConfiguration: StaticThumbnailBarThemeConfiguration

    /**
     * Sizes are keyed by page index and depend on the theme, so updateThemeAttributes clears them.
     */
    private val thumbnailSizeCache = mutableMapOf<Int, Size>()

    // Stored calculated positions.
    private val calculatedPagePositionsList: MutableList<ThumbnailPosition> = mutableListOf()

    /**
     * Returns the calculated thumbnail positions.
     */
    fun getCalculatedPagePositions(): List<ThumbnailPosition> {
        // This is the live backing list, and each recalculation clears and refills it in place.
        return calculatedPagePositionsList
    }

    /**
     * Returns the pages to be displayed.
     */
    fun getDisplayedPages(): List<Int> {
        return calculatedPagePositionsList.map { it.pageIndex }
    }

    /**
     * Figures out the exact number of pages that should be used in the double page mode.
     * Because each consecutive spread can contain a different number of pages
     * (one if it's a cover, two otherwise) - we try all possible pages count up
     * to the final value.
     */
    private fun calculatePagePositionsForDoublePage() {
        // The search starts at half of min(25, pageCount), and never below 1. For example, 100
        // pages start at 12 and 3 pages start at 1.
        val numberOfPagesToLookFor = min(MAX_THUMBNAILS, document.pageCount)
        var startingPageCount = max(1, numberOfPagesToLookFor / 2)
        var finalPagePositions = mutableListOf<ThumbnailPosition>()
        val currentPagePositions = mutableListOf<ThumbnailPosition>()

        // The count grows while it fits and shrinks while nothing has fit yet. It stops at the
        // first overflow after a fit, or when the count leaves 1..limit. If even one page
        // overflows, the result is empty.
        do {
            currentPagePositions.clear()

            var pageIndexes = selectDoublePagesToShowInThumbnails(document.pageCount, startingPageCount, firstPageSingle)
            if (isRTLMode) {
                pageIndexes = pageIndexes.reversed()
            }

            var usedSpace = 0
            // Padding follows every second thumbnail, so the two pages of a spread touch. With a
            // single cover, padding also follows the cover.
            var shouldPad = if (isRTLMode) firstPageSingle != (pageIndexes.size % 2 == 1) else firstPageSingle

            pageIndexes.forEach { pageIndex ->
                val size = getThumbnailSize(pageIndex)
                currentPagePositions.add(ThumbnailPosition(pageIndex, usedSpace, size))
                usedSpace += size.width.toInt()
                if (shouldPad) {
                    usedSpace += thumbnailPaddingPx
                }
                shouldPad = !shouldPad
            }

            // If there's spread missing, reduce the space.
            if (!shouldPad) {
                // Here the last thumbnail was followed by padding, so that trailing gap is
                // removed.
                usedSpace -= thumbnailPaddingPx
            }

            // If used space is more than the space provided - use previously found positions.
            if (usedSpace > amountOfAvailableSpace) {
                if (finalPagePositions.isEmpty()) {
                    // In the case of not finding a suitable fit - try to reduce the starting point.
                    startingPageCount--
                } else {
                    // If there are previously found positions - return those.
                    break
                }
            } else {
                // Fit is found - try maximizing.
                finalPagePositions.clear()
                finalPagePositions.addAll(currentPagePositions)

                startingPageCount++
            }
        } while (1 <= startingPageCount && startingPageCount <= numberOfPagesToLookFor)

        calculatedPagePositionsList.clear()
        calculatedPagePositionsList.addAll(finalPagePositions)
    }

    /**
     * Figures out the exact number of pages that should be used by starting from half of the
     * maximum and adjusting the count until the largest one that fits the available space is found.
     */
    private fun calculatePagePositionsForSinglePage() {
        val numberOfPagesToLookFor = min(MAX_THUMBNAILS, document.pageCount)
        var startingPageCount = max(1, numberOfPagesToLookFor / 2)
        var finalPagePositions = mutableListOf<ThumbnailPosition>()
        val currentPagePositions = mutableListOf<ThumbnailPosition>()

        do {
            currentPagePositions.clear()

            var pageIndexes = selectPagesToShowInThumbnails(document.pageCount, startingPageCount)
            if (isRTLMode) {
                pageIndexes = pageIndexes.reversed()
            }

            var usedSpace = 0

            pageIndexes.forEach { pageIndex ->
                val size = getThumbnailSize(pageIndex)
                currentPagePositions.add(ThumbnailPosition(pageIndex, usedSpace, size))
                usedSpace += size.width.toInt() + thumbnailPaddingPx
            }

            // This drops the gap after the last thumbnail. For example, three 50px thumbnails with
            // 8px padding use 3*58-8 = 166px.
            usedSpace -= thumbnailPaddingPx

            // If used space is more than the space provided - use previously found positions.
            if (usedSpace > amountOfAvailableSpace) {
                if (finalPagePositions.isEmpty()) {
                    // In the case of not finding a suitable fit - try to reduce the starting point.
                    startingPageCount--
                } else {
                    // If there are previously found positions - return those.
                    break
                }
            } else {
                // Fit is found - try maximizing.
                finalPagePositions.clear()
                finalPagePositions.addAll(currentPagePositions)

                startingPageCount++
            }
        } while (1 <= startingPageCount && startingPageCount <= numberOfPagesToLookFor)

        calculatedPagePositionsList.clear()
        calculatedPagePositionsList.addAll(finalPagePositions)
    }

    /**
     * Returns the calculated thumbnail size.
     */
    fun getThumbnailSize(pageIndex: Int): Size {
        if (!thumbnailSizeCache.contains(pageIndex)) {
            if (thumbnailBarThemeConfiguration.usePageAspectRatio) {
                val pageSize = document.getPageSize(pageIndex)
                // The width follows the page's aspect ratio. For example, a 612x792 page at height
                // 100 gives a width of about 77.3, which layout truncates to 77.
                val ratio = pageSize.width / pageSize.height
                val targetHeight = thumbnailBarThemeConfiguration.thumbnailHeight
                thumbnailSizeCache[pageIndex] = Size(ratio * targetHeight, targetHeight.toFloat())
            } else {
                thumbnailSizeCache[pageIndex] =
                    Size(
                        thumbnailBarThemeConfiguration.thumbnailWidth.toFloat(),
                        thumbnailBarThemeConfiguration.thumbnailHeight.toFloat(),
                    )
            }
        }
        return thumbnailSizeCache.getValue(pageIndex)
    }

    /**
     * Updates amount of available horizontal space and recalculates
     * thumbnails layout based on the new parameters.
     */
    fun updateAvailableSpace(amountOfAvailableSpace: Int) {
        // An unchanged width skips recalculation. Theme changes alone therefore take effect only
        // after the space changes.
        if (amountOfAvailableSpace != this.amountOfAvailableSpace) {
            this.amountOfAvailableSpace = amountOfAvailableSpace
            if (useDoublePageMode) {
                calculatePagePositionsForDoublePage()
            } else {
                calculatePagePositionsForSinglePage()
            }
        }
    }

    /**
     * Updates the current values for the thumbnail bar, so that it can use them for layout calculations.
     */
    fun updateThemeAttributes(
        thumbnailPaddingPx: Int,
        useDoublePageMode: Boolean,
        isRTLMode: Boolean,
        firstPageSingle: Boolean,
        thumbnailBarThemeConfiguration: StaticThumbnailBarThemeConfiguration,
    ) {
        this.thumbnailPaddingPx = thumbnailPaddingPx
        this.useDoublePageMode = useDoublePageMode
        this.isRTLMode = isRTLMode
        this.firstPageSingle = firstPageSingle
        this.thumbnailBarThemeConfiguration = thumbnailBarThemeConfiguration
        thumbnailSizeCache.clear()
    }

    companion object {

        const val MAX_THUMBNAILS = 25

        // Helper methods.

        /**
         * Given [pageCount] of pages in the document, selects which pages to show in the thumbnail bar.
         */
        @JvmStatic
        fun selectPagesToShowInThumbnails(pageCount: Int, pagesToShow: Int): List<Int> {
            // Invalid input.
            if (pagesToShow == 0 || pageCount == 0) {
                return emptyList()
            }

            // Luckily, we can fit everything.
            val pageIndexes = ArrayList<Int>(pagesToShow)
            if (pageCount <= pagesToShow) {
                for (i in 0 until pageCount) {
                    pageIndexes.add(i)
                }
                return pageIndexes
            }

            // Special case when we want to show only one page (the first page).
            if (pagesToShow == 1) {
                pageIndexes.add(0)
                return pageIndexes
            }

            // The amount of space between each two thumbnails (in page indexes).
            val delta = (pageCount - 1) / (pagesToShow - 1).toFloat()
            var position: Int
            for (i in 0 until pagesToShow - 1) {
                position = MathUtils.clamp(ceil(i * delta).toInt(), 0, pageCount - 1)
                pageIndexes.add(position)
            }

            // Rounding might mean that we never show the last page. Always show the last page,
            // it's better to show the last page twice than to not show it at all.
            if (!pageIndexes.contains(pageCount - 1)) {
                pageIndexes.add(pageCount - 1)
            }

            return pageIndexes
        }

        /**
         * Tries to select pages to show in the thumbnail bar using the two-page spread approach.
         */
        @JvmStatic
        fun selectDoublePagesToShowInThumbnails(pageCount: Int, pagesToShow: Int, firstPageSingle: Boolean): List<Int> {

            // Invalid input.
            if (pagesToShow == 0 || pageCount == 0) {
                return emptyList()
            }

            // The first page is always shown, together with the second one unless it's a single cover.
            val pageIndexes = ArrayList<Int>(pagesToShow)
            pageIndexes.add(0)
            // This holds how many indexes are already in the list.
            var pagesToShowLeft = if (firstPageSingle || pageCount <= 1) {
                1
            } else {
                pageIndexes.add(1)
                2
            }

            // Without a single cover, the first spread needs two pages, so asking for one page
            // returns nothing.
            if (pagesToShow < pagesToShowLeft) {
                return emptyList()
            }

            // There should be one free page either at the beginning or at the end to make up pages count.
            val oneSpaceHolderNeeded = pageCount % 2 == (if (firstPageSingle) 1 else 0)
            val lastPageToTry = pageCount - (if (oneSpaceHolderNeeded) 2 else 1)

            // The last spread is added only when it lies beyond the opening pages.
            if (lastPageToTry > pageIndexes[pageIndexes.size - 1]) {
                if (pagesToShow < (if (oneSpaceHolderNeeded) 2 else 1) + pagesToShowLeft) {
                    return pageIndexes
                } else {
                    pagesToShowLeft += 1
                    pageIndexes.add(lastPageToTry)
                    if (oneSpaceHolderNeeded) {
                        pagesToShowLeft += 1
                        pageIndexes.add(lastPageToTry + 1)
                    }
                }
            }

            // Only whole spreads are added in between.
            var remainingPages = pagesToShow - pagesToShowLeft
            // An odd leftover is dropped, so only whole pairs fill the middle.
            if (remainingPages % 2 == 1) {
                remainingPages -= 1
            }

            if (remainingPages == 0) {
                return pageIndexes
            }

            // We start with `adjacent` being the first page, as it's a single cover page.
            var adjacentRaw = 0f
            // For example, 20 pages, no cover and 8 to show gives step 40/8 = 5, which adds 5,6
            // and then 10,11. The loop always ends, since adjacent keeps growing until it reaches
            // pageCount.
            val step = (pageCount * 2).toFloat() / (remainingPages + pagesToShowLeft)

            while (pagesToShowLeft < pagesToShow) {
                adjacentRaw += step
                val adjacent = ceil(adjacentRaw).toInt()

                // Handle the case where the step goes beyond the maximum pages.
                if (adjacent >= pageCount) {
                    break
                }

                if (!pageIndexes.contains(adjacent) && !pageIndexes.contains(adjacent + 1)) {
                    pageIndexes.add(adjacent)
                    pageIndexes.add(adjacent + 1)
                    pagesToShowLeft += 2
                }
            }

            // The middle pairs were added after the last spread, so sorting restores ascending
            // order.
            pageIndexes.sort()
            return pageIndexes
        }
    }
}
