package com.pspdfkit.internal.bookmarks

import com.pspdfkit.bookmarks.Bookmark
import com.pspdfkit.internal.configuration.theming.OutlineViewThemeConfiguration
import com.pspdfkit.internal.views.adapters.bookmarks.BookmarkMetadataResolver

/**
 * What the bookmark list shows: [BookmarkListViewModel] writes it by the names of its fields, the
 * list composable reads some of them by the names below them.
 */
internal data class BookmarkListState(
    val configuration: OutlineViewThemeConfiguration? = null,
    val bookmarks: List<Bookmark> = emptyList(),
    val currentPageIndex: Int = 0,
    val newBookmark: Bookmark? = null,
    val addBookmarkButtonVisible: Boolean = true,
    val bookmarkEditingEnabled: Boolean = true,
    val bookmarkRenamingEnabled: Boolean = true,
    val isEditing: Boolean = false,
    val dirtyPages: MutableSet<Int> = LinkedHashSet(),
    val showPageLabels: Boolean = true,
    val bookmarkMetadataResolver: BookmarkMetadataResolver? = null,
    val parentVisible: Boolean = true,
    val selectedBookmark: Bookmark? = null,
    val isAddingBookmark: Boolean = false,
    val isAddBookmarkDialogVisible: Boolean = false,
    val isRenaming: Boolean = false,
) {
    val themeConfiguration get() = configuration
    val addedBookmark get() = newBookmark
    val clickedBookmark get() = selectedBookmark
    val shouldShowRenameDialog get() = isRenaming
    val bookmarkAddingEnabled get() = addBookmarkButtonVisible
    val isParentVisible get() = parentVisible

    /** The bookmark just added is shown highlighted until the list reports it highlighted. */
    val isBookmarkAdded get() = newBookmark != null && isAddingBookmark
}
