/*
 * The view hosts a composable fed from a BookmarkListViewModel, and the composable's callbacks
 * change the document's bookmark provider. After an add or delete, reload pushes the provider's
 * bookmarks, sorted by page, back into the view model. setDocument must come first: until then the
 * document is null, and the add, rename, delete and reorder callbacks do nothing.
 */
package com.pspdfkit.internal.views.outline

import android.content.Context
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.pspdfkit.R
import com.pspdfkit.bookmarks.Bookmark
import com.pspdfkit.compose.theme.NutrientTheme
import com.pspdfkit.configuration.PdfConfiguration
import com.pspdfkit.internal.bookmarks.BookmarkListViewModel
import com.pspdfkit.internal.configuration.theming.OutlineViewThemeConfiguration
import com.pspdfkit.internal.model.InternalPdfDocument
import com.pspdfkit.internal.ui.composables.createComposeView
import com.pspdfkit.internal.utilities.LocalizationUtils
import io.nutrient.internal.ui.bookmarks.BookmarkListComposable
import java.util.UUID

/**
 * The bookmarks page of the outline view: the document's bookmarks, to go to, add on the current
 * page, rename, delete and reorder.
 */
internal class BookmarkListView(
    context: Context,
    private val onItemTappedListener: OnItemTappedListener<Bookmark>,
    /** The page that the document screen shows, where a bookmark is added. */
    private val currentPageIndex: () -> Int,
    storeOwner: ViewModelStoreOwner? = null,
) : OutlinePagerBaseView<Bookmark>(context, storeOwner) {
    /**
     * The key includes this view's hash code, so two lists sharing one store owner each get their
     * own view model.
     */
    private val viewModel = ViewModelProvider(viewModelStoreOwner)["BookmarkListViewModel:" + hashCode(), BookmarkListViewModel::class.java]
    private var document: InternalPdfDocument? = null
    private var configuration: PdfConfiguration? = null

    init {
        addView(
            context.createComposeView {
                // The screen is redrawn each time the view model publishes a new state.
                val state by viewModel.state.collectAsState()
                NutrientTheme(colorScheme = null, iconScheme = null) {
                    // When there is no document, adding does nothing. Otherwise a bookmark with a
                    // random id, no name and the current page is added, and the list is reloaded
                    // before the view model hears of it. Adding is allowed when the configuration
                    // permits several bookmarks per page or no bookmark is on the current page
                    // yet, and never without a document. A reorder numbers each bookmark's sortKey
                    // by its new position and writes the provider.
                    BookmarkListComposable(
                        Modifier.fillMaxSize(),
                        state,
                        state.isEditing,
                        onAddBookmark = {
                            val provider = document?.bookmarkProvider ?: return@BookmarkListComposable
                            viewModel.onAddBookmark()
                            val bookmark = Bookmark(UUID.randomUUID().toString(), null, currentPageIndex())
                            provider.addBookmark(bookmark)
                            reload()
                            viewModel.onBookmarkAdded(bookmark)
                        },
                        onEditClick = viewModel::onEditBookmark,
                        onBookmarkClick = {
                            viewModel.onBookmarkClick(it)
                            onItemTappedListener.onItemTapped(this, it)
                        },
                        onRenameConfirmed = { bookmark, name -> document?.bookmarkProvider?.renameBookmark(bookmark, name) },
                        onDeleteBookmark = {
                            document?.bookmarkProvider?.removeBookmark(it)
                            reload()
                        },
                        canDeleteBookmark = { true },
                        canAddBookmark = {
                            configuration?.allowMultipleBookmarksPerPage() == true ||
                                document?.bookmarkProvider?.bookmarks?.none { it.pageIndex == currentPageIndex() } == true
                        },
                        onRenameDismissed = viewModel::onDismissRenamingDialog,
                        onRenameClick = viewModel::onBookmarkClickForRenaming,
                        onItemAction = viewModel::onBookMarkHighlighted,
                        onMoveBookmark = { from, to ->
                            viewModel.moveBookmark(from, to)
                            // The order given is kept with the bookmarks, and saved with the document.
                            viewModel.state.value.bookmarks.forEachIndexed { index, bookmark -> bookmark.sortKey = index }
                            document?.bookmarkProvider?.write()
                        },
                    )
                }
            },
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT),
        )
    }

    private fun reload() {
        // Without a document the list becomes empty. Otherwise it is sorted by page index on every
        // reload.
        viewModel.setBookmarkList(document?.bookmarkProvider?.bookmarks.orEmpty().sortedBy { it.pageIndex })
    }

    override fun applyTheme(configuration: OutlineViewThemeConfiguration) = viewModel.applyTheme(configuration)

    override fun getTitle(): String = LocalizationUtils.getString(context, R.string.pspdf__bookmarks)

    override fun getTabButtonId(): Int = R.id.pspdf__menu_pdf_outline_view_bookmarks

    /**
     * The view model gets the document and the current page before reload fills the list.
     */
    override fun setDocument(document: InternalPdfDocument?, configuration: PdfConfiguration?) {
        this.document = document
        this.configuration = configuration
        viewModel.setDocument(context, document, configuration)
        viewModel.updateCurrentPageIndex(currentPageIndex())
        reload()
    }
}
