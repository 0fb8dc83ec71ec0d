/*
 * Holds the state of a bookmark list in one MutableStateFlow and exposes it read-only as state.
 * Each public method changes that state by copying the current BookmarkListState with a few fields
 * replaced. setDocument builds a BookmarkMetadataResolver, but only the next setBookmarkList call
 * puts it into the state. Drawable providers are kept in a PageObjectProviderCollection. Each
 * provider change, and each new resolver, starts a coroutine that hands the current providers to
 * the resolver.
 */
package com.pspdfkit.internal.bookmarks

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pspdfkit.bookmarks.Bookmark
import com.pspdfkit.configuration.PdfConfiguration
import com.pspdfkit.internal.configuration.theming.OutlineViewThemeConfiguration
import com.pspdfkit.internal.model.InternalPdfDocument
import com.pspdfkit.internal.views.adapters.bookmarks.BookmarkMetadataResolver
import com.pspdfkit.internal.views.drawables.PageObjectProviderCollection
import com.pspdfkit.ui.drawable.PdfDrawableProvider
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class BookmarkListViewModel : ViewModel() {

    private val _state = MutableStateFlow(BookmarkListState())
    val state = _state.asStateFlow()

    private var bookmarkMetadataResolver: BookmarkMetadataResolver? = null
    private val drawableProviderCollection = PageObjectProviderCollection<PdfDrawableProvider>()
    /**
     * Holds only the latest push of providers, so a newer push or onCleared can cancel it.
     */
    private var updateDrawablesJob: Job? = null

    private fun updateMetadataResolverWithDrawables() {
        // Cancel the previous update, if any, before starting a new one.
        updateDrawablesJob?.cancel()
        updateDrawablesJob = viewModelScope.launch {
            // first() takes one snapshot of the providers and ends the job, rather than collecting
            // further emissions. The resolver is read when the coroutine runs, so nothing is
            // pushed if it is null by then.
            val drawableProviders = drawableProviderCollection.observeAllProviders().first()
            bookmarkMetadataResolver?.apply {
                setDrawableProviders(drawableProviders)
            }
        }
    }

    /**
     * Adding or removing a provider each pushes the whole current provider set again, not just the
     * changed provider.
     */
    fun addDrawableProvider(drawableProvider: PdfDrawableProvider) {
        drawableProviderCollection.addProvider(drawableProvider)
        updateMetadataResolverWithDrawables()
    }

    fun applyTheme(theme: OutlineViewThemeConfiguration) {
        _state.update {
            it.copy(
                configuration = theme,
            )
        }
    }

    /**
     * Works on a mutable copy and removes before inserting, so toIndex counts positions after the
     * removal. For example, moving index 0 to 2 in [A, B, C] gives [B, C] and then [B, C, A].
     * Indices out of range or equal ones leave the state unchanged.
     */
    fun moveBookmark(fromIndex: Int, toIndex: Int) {
        _state.update { currentState ->
            val bookmarks = currentState.bookmarks.toMutableList()

            // Validate indices
            if (fromIndex < 0 || fromIndex >= bookmarks.size ||
                toIndex < 0 || toIndex >= bookmarks.size ||
                fromIndex == toIndex
            ) {
                return@update currentState
            }

            val bookmark = bookmarks.removeAt(fromIndex)
            bookmarks.add(toIndex, bookmark)

            currentState.copy(bookmarks = bookmarks.toImmutableList())
        }
    }

    /**
     * Clears newBookmark and raises both flags. onBookmarkAdded later stores the bookmark and
     * hides the dialog, and onBookMarkHighlighted clears isAddingBookmark.
     */
    fun onAddBookmark() {
        _state.update {
            it.copy(
                newBookmark = null,
                isAddingBookmark = true,
                isAddBookmarkDialogVisible = true,
            )
        }
    }

    fun onBookMarkHighlighted() {
        _state.update {
            it.copy(
                isAddingBookmark = false,
            )
        }
    }

    fun onBookmarkAdded(bookmark: Bookmark) {
        _state.update {
            it.copy(
                newBookmark = bookmark,
                isAddBookmarkDialogVisible = false,
            )
        }
    }

    fun onBookmarkClick(bookmark: Bookmark) {
        _state.update {
            it.copy(
                selectedBookmark = bookmark,
            )
        }
    }

    fun onBookmarkClickForRenaming(bookmark: Bookmark) {
        _state.update {
            it.copy(
                selectedBookmark = bookmark,
                isRenaming = true,
            )
        }
    }

    override fun onCleared() {
        updateDrawablesJob?.cancel()
        updateDrawablesJob = null
    }

    fun onDismissRenamingDialog() {
        _state.update {
            it.copy(
                isRenaming = false,
            )
        }
    }

    /**
     * Each call flips isEditing. The flag is read from _state.value, not from the lambda's
     * argument.
     */
    fun onEditBookmark() {
        _state.update {
            it.copy(
                isEditing = !_state.value.isEditing,
            )
        }
    }

    fun onPageUpdated(pageIndex: Int) {
        _state.update { currentState ->
            val dirtyPages = currentState.dirtyPages.toMutableSet()
            // The page is added to a copy of the set, so the copied state holds a new set instance
            // and differs from the previous state.
            dirtyPages.add(pageIndex)

            currentState.copy(
                dirtyPages = dirtyPages,
            )
        }
    }

    fun removeDrawableProvider(drawableProvider: PdfDrawableProvider) {
        drawableProviderCollection.removeProvider(drawableProvider)
        updateMetadataResolverWithDrawables()
    }

    fun setAddBookmarkButtonVisible(visible: Boolean) {
        _state.update {
            it.copy(
                addBookmarkButtonVisible = visible,
            )
        }
    }

    fun setBookmarkEditingEnabled(enabled: Boolean) {
        _state.update {
            it.copy(
                bookmarkEditingEnabled = enabled,
            )
        }
    }

    /**
     * The stored order follows sortKey, not the input order. Editing keeps its current value only
     * for a non-empty list; an empty list turns it off. The add dialog is always hidden, and the
     * state takes whatever resolver setDocument last built, including null.
     */
    fun setBookmarkList(bookmarkList: List<Bookmark>) {
        val sortedList = bookmarkList.sortedBy { it.sortKey }
        _state.update {
            it.copy(
                bookmarks = sortedList,
                bookmarkMetadataResolver = bookmarkMetadataResolver,
                isEditing = if (bookmarkList.isNotEmpty()) _state.value.isEditing else false,
                isAddBookmarkDialogVisible = false,
            )
        }
    }

    fun setBookmarkRenamingEnabled(enabled: Boolean) {
        _state.update {
            it.copy(
                bookmarkRenamingEnabled = enabled,
            )
        }
    }

    /**
     * A resolver is built only when both document and configuration are non-null. Otherwise it is
     * dropped here, while the state keeps the resolver last copied in by setBookmarkList. A new
     * resolver is given the current providers right away.
     */
    fun setDocument(context: Context, document: InternalPdfDocument?, configuration: PdfConfiguration?) {
        if (document != null && configuration != null) {
            bookmarkMetadataResolver = BookmarkMetadataResolver(document, context, configuration)
            updateMetadataResolverWithDrawables()
            return
        }
        bookmarkMetadataResolver = null
    }

    /**
     * The flag is not stored in this class. It reaches only the current resolver and is not
     * reapplied to one built by a later setDocument call.
     */
    fun setRedactionAnnotationPreviewEnabled(enabled: Boolean) {
        bookmarkMetadataResolver?.setRedactionAnnotationPreviewEnabled(enabled)
    }

    fun setShowPageLabels(showPageLabels: Boolean) {
        _state.update {
            it.copy(
                showPageLabels = showPageLabels,
            )
        }
    }

    fun updateCurrentPageIndex(pageIndex: Int) {
        _state.update {
            it.copy(
                currentPageIndex = pageIndex,
            )
        }
    }

    /**
     * Visibility and the editing reset are two separate updates, so a collector may briefly see
     * the view hidden while isEditing is still true.
     */
    fun updateParentVisibility(visible: Boolean) {
        _state.update {
            it.copy(
                parentVisible = visible,
            )
        }
        // When the view becomes invisible, we reset the editing state.
        if (!visible) {
            _state.update { it.copy(isEditing = false) }
        }
    }
}
