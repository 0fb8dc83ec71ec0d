package com.pspdfkit.ui

import com.pspdfkit.datastructures.TextSelection

/**
 * This will check whether there is a page index and whether it matches the active text selection if it exists.
 *
 * @param activeTextSelection the active Text Selection to be compared against the pageIndex
 * @param pageIndex the page index that the function is check for
 * @return true if there is a pageIndex and it matches the active text selection pageIndex
 */
private fun isOnActiveTextSelectionPage(pageIndex: Int?, activeTextSelection: TextSelection): Boolean {
    // A null page index always gives false; otherwise the indices must be equal, e.g. 3 against a
    // selection on page 3 gives true.
    return pageIndex != null && pageIndex == activeTextSelection.pageIndex
}
