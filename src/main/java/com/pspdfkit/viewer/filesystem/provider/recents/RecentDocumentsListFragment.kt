/*
 * Shows recently opened documents by reusing DirectoryFragment with its own view-mode key and a
 * recents-specific empty placeholder. Section headers, sorting, the file and sort pickers, and the
 * delete and rename actions are all turned off. The overflow menu offers one item that clears the
 * recent list through the DocumentStore resolved from Koin.
 */
package com.pspdfkit.viewer.filesystem.provider.recents

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import com.pspdfkit.viewer.filesystem.R
import com.pspdfkit.viewer.filesystem.ui.SortMode
import com.pspdfkit.viewer.filesystem.ui.adapter.FileAdapter
import com.pspdfkit.viewer.filesystem.ui.fragment.DirectoryFragment
import com.pspdfkit.viewer.modules.DocumentStore
import com.pspdfkit.viewer.ui.OverflowItemProvider
import com.pspdfkit.viewer.ui.widget.FileActionsPopup
import com.pspdfkit.viewer.ui.widget.PopupMenuItem
import io.reactivex.rxjava3.schedulers.Schedulers
import org.koin.android.ext.android.getKoin

public class RecentDocumentsListFragment : DirectoryFragment(), OverflowItemProvider {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModeKey = "recents"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Existing children are cleared first so the recents placeholder, inflated with
        // attachToRoot true, replaces the inherited empty view instead of sitting beside it.
        emptyViewContainer?.removeAllViews()
        LayoutInflater.from(view.context).inflate(R.layout.empty_recents, emptyViewContainer, true)
        emptyViewContainer?.findViewById<ImageView>(R.id.emptyIcon)?.setColorFilter(view.context.getColor(R.color.emptyPlaceholderImage))

        recyclerView?.setPadding(0, 0, 0, 0)
        viewModePicker.showFileOptions = false
        viewModePicker.showSortOptions = false
    }

    override fun onAdapterChanged(adapter: FileAdapter) {
        // Runs after super on every adapter change, so each new adapter also gets headers and
        // sorting turned off.
        super.onAdapterChanged(adapter)
        adapter.showSectionHeaders = false
        adapter.sortMode = SortMode.NONE
    }

    /**
     * Prepares the file popup menu.
     * @param popupMenu The popup menu.
     */
    override fun prepareFileActionsPopup(popupMenu: FileActionsPopup) {
        super.prepareFileActionsPopup(popupMenu)
        // Hide delete and rename option.
        popupMenu.showDeleteAction = false
        popupMenu.showRenameAction = false
    }

    /**
     * Yields one item paired with 0, or an empty list while the fragment is detached from an
     * activity.
     */
    override fun getOverflowItems(): List<Pair<PopupMenuItem, Int>> =
        activity?.let { activity ->
            listOf(
                Pair(
                    PopupMenuItem(activity, R.string.action_clear_recents, null as Int?) { clearRecents() },
                    0,
                ),
            )
        } ?: emptyList()

    private fun clearRecents() {
        val documentStore = getKoin().get<DocumentStore>()
        // Subscribing on the IO scheduler keeps the clear off the thread handling the menu click.
        documentStore
            .clearRecentDocuments()
            .subscribeOn(Schedulers.io())
            .subscribe()
    }
}
