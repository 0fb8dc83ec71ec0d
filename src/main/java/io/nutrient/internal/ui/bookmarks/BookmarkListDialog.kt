/*
 * Hosts the bookmark list in a full-screen dialog fragment over a PdfActivity and connects the
 * list's callbacks to both the view model and the document's bookmark provider. The provider holds
 * the bookmarks and the view model holds what the list shows. After the provider changes, reload
 * copies its bookmarks, sorted by page, into the view model. The view model is set up in a fixed
 * order before the composable collects its state: theme first, then document, then current page,
 * then the first list.
 */
package io.nutrient.internal.ui.bookmarks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.pspdfkit.bookmarks.Bookmark
import com.pspdfkit.compose.theme.NutrientTheme
import com.pspdfkit.internal.bookmarks.BookmarkListViewModel
import com.pspdfkit.internal.configuration.theming.OutlineViewThemeConfiguration
import com.pspdfkit.internal.model.InternalPdfDocument
import com.pspdfkit.ui.PdfActivity
import java.util.UUID

/**
 * The bookmarks sheet of the document screen: the document's bookmarks, to go to, add on the
 * current page, rename, delete and reorder.
 */
class BookmarkListDialog : AppCompatDialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no title the dialog draws no title area; theme 0 keeps the default dialog theme.
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Both casts throw if the host is not a PdfActivity or if its document is not an
        // InternalPdfDocument, including when no document is loaded.
        val activity = requireActivity() as PdfActivity
        val document = activity.document as InternalPdfDocument
        val provider = document.bookmarkProvider
        val configuration = activity.configuration.configuration
        // The view model is scoped to this fragment and lives across view recreation, so the setup
        // calls below run again each time onCreateView runs.
        val viewModel = ViewModelProvider(this)[BookmarkListViewModel::class.java]
        viewModel.applyTheme(OutlineViewThemeConfiguration(requireContext()))
        viewModel.setDocument(requireContext(), document, configuration)
        viewModel.updateCurrentPageIndex(activity.pageIndex)
        // sortedBy is stable, so bookmarks on the same page keep the provider's relative order on
        // each reload.
        val reload = { viewModel.setBookmarkList(provider.bookmarks.sortedBy { it.pageIndex }) }
        reload()
        return ComposeView(requireContext()).apply {
            setContent {
                val state by viewModel.state.collectAsState()
                NutrientTheme(colorScheme = null, iconScheme = null) {
                    // To add a bookmark, the view model is told first. A bookmark with a random
                    // UUID, no name and the current page then goes to the provider, the list
                    // reloads, and only then does the view model hear which bookmark was added.
                    // Adding is allowed only when multiple bookmarks per page are allowed or the
                    // current page has none. Choosing a bookmark jumps to its page and closes the
                    // dialog. A rename goes to the provider without a reload. After a move, each
                    // bookmark's sort key becomes its new position: moving the third of three to
                    // the front gives keys 0, 1, 2 in the new order, and then the provider writes.
                    BookmarkListComposable(
                        Modifier.fillMaxSize(),
                        state,
                        state.isEditing,
                        onAddBookmark = {
                            viewModel.onAddBookmark()
                            val bookmark = Bookmark(UUID.randomUUID().toString(), null, activity.pageIndex)
                            provider.addBookmark(bookmark)
                            reload()
                            viewModel.onBookmarkAdded(bookmark)
                        },
                        onEditClick = viewModel::onEditBookmark,
                        onBookmarkClick = {
                            viewModel.onBookmarkClick(it)
                            activity.setPageIndex(it.pageIndex)
                            dismiss()
                        },
                        onRenameConfirmed = { bookmark, name -> provider.renameBookmark(bookmark, name) },
                        onDeleteBookmark = {
                            provider.removeBookmark(it)
                            reload()
                        },
                        canDeleteBookmark = { true },
                        canAddBookmark = {
                            configuration.allowMultipleBookmarksPerPage() ||
                                provider.bookmarks.none { it.pageIndex == activity.pageIndex }
                        },
                        onRenameDismissed = viewModel::onDismissRenamingDialog,
                        onRenameClick = viewModel::onBookmarkClickForRenaming,
                        onItemAction = viewModel::onBookMarkHighlighted,
                        onMoveBookmark = { from, to ->
                            viewModel.moveBookmark(from, to)
                            // The order given is kept with the bookmarks, and saved with the document.
                            viewModel.state.value.bookmarks.forEachIndexed { index, bookmark -> bookmark.sortKey = index }
                            provider.write()
                        },
                    )
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // This is set in onStart, when the dialog's window exists, to stretch the window over the
        // whole screen instead of the default dialog size.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    companion object {
        const val TAG = "Nutrient.BookmarkListDialog"

        @JvmStatic
        fun show(fragmentManager: FragmentManager) {
            // Looking up the tag first stops repeated calls from stacking a second dialog while
            // one is still attached.
            if (fragmentManager.findFragmentByTag(TAG) == null) {
                BookmarkListDialog().show(fragmentManager, TAG)
            }
        }
    }
}
