/*
 * Computes the horizontal offset of a selection overlay on a thumbnail bar for a given page index.
 * With no thumbnail items, it looks for an exact match in the layout's calculated positions.
 * Otherwise it finds the page among the displayed pages, and a page without its own thumbnail is
 * placed linearly from its neighbours. Every result adds startOffset and extraOffset and subtracts
 * overlayOffset; null means no position was found.
 */
package com.pspdfkit.internal.ui.thumbnail;

import com.pspdfkit.ui.thumbnail.ThumbnailBarUiState;
import com.pspdfkit.ui.thumbnail.ThumbnailItem;

import java.util.Iterator;
import java.util.List;

import unnamed.ArrayUtils;
import unnamed.CollectionHelpers;
import unnamed.RememberHelper;

public final class ThumbnailPositionCalculator {
    public static final int $stable = 0;
    public static final ThumbnailPositionCalculator INSTANCE = new ThumbnailPositionCalculator();

    private ThumbnailPositionCalculator() {
    }

    /**
     * A page that is second in its spread moves back one index, so the overlay starts at the
     * spread's first page; e.g. with a single first page, page 4 maps to 3 while page 3 stays.
     */
    public final Float calculateDoublePageThumbnailOffsetX(int pageIndex, ThumbnailBarUiState thumbnailBarUiState, StaticThumbnailLayout staticThumbnailLayout, int startOffset, int extraOffset, int overlayOffset) {
        return calculateSelectionOverlayOffsetX(!isPageFirstInDoublePageMode(pageIndex, thumbnailBarUiState.isFirstPageSingle()) ? pageIndex - 1 : pageIndex, thumbnailBarUiState, staticThumbnailLayout, startOffset, extraOffset, overlayOffset);
    }

    /**
     * Page 0 always starts a spread. With a single first page the spreads are 0, (1,2), (3,4), so
     * odd pages start them; otherwise they are (0,1), (2,3), so even pages do.
     */
    private final boolean isPageFirstInDoublePageMode(int pageIndex, boolean isFirstPageSingle) {
        if (pageIndex == 0) {
            return true;
        }
        if (pageIndex == 1 && !isFirstPageSingle) {
            return false;
        }
        return !isFirstPageSingle == (pageIndex % 2 == 0);
    }

    public final Float calculateSelectionOverlayOffsetX(int pageIndex, ThumbnailBarUiState thumbnailBarUiState, StaticThumbnailLayout staticThumbnailLayout, int startOffset, int extraOffset, int overlayOffset) {
        List<Integer> displayedPages = staticThumbnailLayout.getDisplayedPages();
        // In right-to-left bars the displayed-page list is reversed, and every later index into
        // the thumbnail list is mirrored back.
        if (thumbnailBarUiState.isRTL()) {
            displayedPages = CollectionHelpers.reversed(displayedPages);
        }
        if (displayedPages.isEmpty()) {
            return null;
        }
        ThumbnailPosition matchingPosition = null;
        // Without thumbnail items only an exact page match counts; a page not found yields null
        // rather than an interpolated value.
        if (thumbnailBarUiState.getThumbnails().isEmpty()) {
            Iterator<ThumbnailPosition> it = staticThumbnailLayout.getCalculatedPagePositions().iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                ThumbnailPosition next = it.next();
                if (next.getPageIndex() == pageIndex) {
                    matchingPosition = next;
                    break;
                }
            }
            if (matchingPosition != null) {
                // E.g. position 120 with start 16, extra 8 and overlay 4 gives 120 + 24 - 4 = 140.
                return Float.valueOf((float) ((matchingPosition.getThumbnailPositionX() + (startOffset + extraOffset)) - overlayOffset));
            }
            return null;
        }
        // A non-negative result is the page's index among the displayed pages; a negative one
        // encodes the insertion point as -(result + 1).
        int searchResult = ArrayUtils.binarySearch(displayedPages, pageIndex);
        if (searchResult >= 0) {
            // In RTL, index i maps to size - 1 - i in the thumbnail list; a missing item gives
            // null.
            ThumbnailItem thumbnailItem = (ThumbnailItem) CollectionHelpers.getOrNull(thumbnailBarUiState.isRTL() ? (displayedPages.size() - 1) - searchResult : searchResult, thumbnailBarUiState.getThumbnails());
            if (thumbnailItem != null) {
                return Float.valueOf((float) ((thumbnailItem.getPosition().getThumbnailPositionX() + (startOffset + extraOffset)) - overlayOffset));
            }
            return null;
        }
        // The page has no thumbnail of its own: interpolate between the neighbouring displayed thumbnails.
        int insertionPoint = -(searchResult + 1);
        // A page before the first displayed page is extrapolated backward from the first two
        // thumbnails. E.g. pages 2 and 6 at x 100 and 180 give 80 / 4 = 20 per page, so page 0
        // lies at 100 - 40 = 60 before offsets.
        if (insertionPoint == 0) {
            int firstPage = ((Number) displayedPages.get(0)).intValue();
            int secondPage = displayedPages.size() > 1 ? ((Number) displayedPages.get(1)).intValue() : firstPage;
            ThumbnailItem firstItem = (ThumbnailItem) CollectionHelpers.getOrNull(thumbnailBarUiState.isRTL() ? displayedPages.size() - 1 : 0, thumbnailBarUiState.getThumbnails());
            ThumbnailItem secondItem = (ThumbnailItem) CollectionHelpers.getOrNull(thumbnailBarUiState.isRTL() ? displayedPages.size() - 2 : 1, thumbnailBarUiState.getThumbnails());
            if (firstItem == null || secondItem == null) {
                return null;
            }
            float pageDistance = (float) (secondPage - firstPage);
            float offsetPerPage = (float) (secondItem.getPosition().getThumbnailPositionX() - firstItem.getPosition().getThumbnailPositionX());
            if (pageDistance != 0.0f) {
                offsetPerPage /= pageDistance;
            } else {
                offsetPerPage = 0.0f;
            }
            return Float.valueOf(firstItem.getPosition().getThumbnailPositionX() + (startOffset + extraOffset) + ((pageIndex - firstPage) * offsetPerPage) - overlayOffset);
        } else if (insertionPoint < displayedPages.size()) {
            int previousIndex = insertionPoint - 1;
            int previousPage = ((Number) displayedPages.get(previousIndex)).intValue();
            int nextPage = ((Number) displayedPages.get(insertionPoint)).intValue();
            // In RTL the previous index ip - 1 becomes size - ip, and ip becomes size - 1 - ip.
            ThumbnailItem previousItem = (ThumbnailItem) CollectionHelpers.getOrNull(thumbnailBarUiState.isRTL() ? displayedPages.size() - insertionPoint : previousIndex, thumbnailBarUiState.getThumbnails());
            ThumbnailItem nextItem = (ThumbnailItem) CollectionHelpers.getOrNull(thumbnailBarUiState.isRTL() ? (displayedPages.size() - insertionPoint) - 1 : insertionPoint, thumbnailBarUiState.getThumbnails());
            if (previousItem == null || nextItem == null) {
                return null;
            }
            float pageDistance = (float) (nextPage - previousPage);
            float fraction = pageDistance != 0.0f ? ((float) (pageIndex - previousPage)) / pageDistance : 0.0f;
            int previousPositionX = previousItem.getPosition().getThumbnailPositionX();
            return Float.valueOf(startOffset + extraOffset + (((nextItem.getPosition().getThumbnailPositionX() - previousPositionX) * fraction) + previousPositionX) - overlayOffset);
        } else {
            int lastPage = ((Number) RememberHelper.getFromEnd(1, displayedPages)).intValue();
            int secondLastPage = displayedPages.size() > 1 ? ((Number) RememberHelper.getFromEnd(2, displayedPages)).intValue() : lastPage;
            ThumbnailItem lastItem = (ThumbnailItem) CollectionHelpers.getOrNull(!thumbnailBarUiState.isRTL() ? displayedPages.size() - 1 : 0, thumbnailBarUiState.getThumbnails());
            ThumbnailItem secondLastItem = (ThumbnailItem) CollectionHelpers.getOrNull(!thumbnailBarUiState.isRTL() ? displayedPages.size() - 2 : 1, thumbnailBarUiState.getThumbnails());
            if (lastItem == null || secondLastItem == null) {
                return null;
            }
            float pageDistance = (float) (lastPage - secondLastPage);
            float positionDistance = (float) (lastItem.getPosition().getThumbnailPositionX() - secondLastItem.getPosition().getThumbnailPositionX());
            float offsetPerPage = 0.0f;
            if (pageDistance != 0.0f) {
                offsetPerPage = positionDistance / pageDistance;
            }
            return Float.valueOf(lastItem.getPosition().getThumbnailPositionX() + (startOffset + extraOffset) + ((pageIndex - lastPage) * offsetPerPage) - overlayOffset);
        }
    }
}
