package com.pspdfkit.ui

/**
 * This will check whether the provided page index and expected page index matches.
 *
 * @param pageIndex the page index that the function is check for
 * @param expectedPageIndex the page index to be compared against pageIndex.
 * @return true if the page index match.
 */
private fun isFormElementPage(pageIndex: Int?, expectedPageIndex: Int): Boolean =
    pageIndex != null && pageIndex == expectedPageIndex
