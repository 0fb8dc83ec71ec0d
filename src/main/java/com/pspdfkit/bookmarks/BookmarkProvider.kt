package com.pspdfkit.bookmarks

/** The bookmarks of a document; they are saved with the document. */
interface BookmarkProvider {
    val bookmarks: List<Bookmark>

    fun addBookmark(bookmark: Bookmark)

    fun renameBookmark(bookmark: Bookmark, name: String?)

    fun removeBookmark(bookmark: Bookmark): Boolean
}
