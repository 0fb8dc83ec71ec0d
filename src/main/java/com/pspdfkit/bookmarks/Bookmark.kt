package com.pspdfkit.bookmarks

/** A named mark on a page of a document, listed by the document's [BookmarkProvider]. */
class Bookmark(val uuid: String, var name: String?, @JvmField val pageIndex: Int) {
    /** The place in the list that the user gave the bookmark, or null for the page order. */
    var sortKey: Int? = null

    fun getPageIndex(): Int? = pageIndex
}
