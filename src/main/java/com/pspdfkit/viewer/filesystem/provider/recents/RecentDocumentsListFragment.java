/*
 * Adapts the generic directory listing to show recently opened documents. It sets its own
 * view-mode key when created. Once the view exists it replaces the empty placeholder and hides the
 * file and sort options. It turns off section headers and sorting on every adapter change, and
 * removes rename and delete from each file's popup. It also adds one overflow menu entry that
 * clears the recent-documents store on a background scheduler.
 */
package com.pspdfkit.viewer.filesystem.provider.recents;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.pspdfkit.viewer.filesystem.ui.SortMode;
import com.pspdfkit.viewer.filesystem.ui.adapter.FileAdapter;
import com.pspdfkit.viewer.filesystem.ui.fragment.DirectoryFragment;
import com.pspdfkit.viewer.modules.DocumentStore;
import com.pspdfkit.viewer.shared.R;
import com.pspdfkit.viewer.ui.OverflowItemProvider;
import com.pspdfkit.viewer.ui.widget.FileActionsPopup;
import com.pspdfkit.viewer.ui.widget.PopupMenuItem;

import java.util.List;

import unnamed.CollectionHelpers;
import unnamed.EmptyList;
import unnamed.KoinAccess;
import unnamed.KotlinClasses;
import unnamed.Pair2;
import unnamed.SchedulerProvider;
import unnamed.Unit;

/**
 * List of recently opened documents.
 */
public final class RecentDocumentsListFragment extends DirectoryFragment implements OverflowItemProvider {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewModeKey("recents");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Update the empty view.
        if (getEmptyViewContainer() != null) {
            // Existing children are cleared first so the recents layout inflated next is the only
            // placeholder content; otherwise whatever was there would remain beside it.
            getEmptyViewContainer().removeAllViews();
        }
        LayoutInflater.from(view.getContext())
                .inflate(com.pspdfkit.viewer.filesystem.R.layout.empty_recents, getEmptyViewContainer(), true);
        // The icon is looked up inside the container because the inflate call attached the layout
        // there; with no container, no tint is applied.
        ImageView emptyIcon = getEmptyViewContainer() != null
                ? getEmptyViewContainer().findViewById(com.pspdfkit.viewer.filesystem.R.id.emptyIcon) : null;
        if (emptyIcon != null) {
            emptyIcon.setColorFilter(view.getContext().getColor(R.color.emptyPlaceholderImage));
        }

        if (getRecyclerView() != null) {
            getRecyclerView().setPadding(0, 0, 0, 0);
        }
        // None of the file or sort options are applicable here.
        getViewModePicker().setShowFileOptions(false);
        getViewModePicker().setShowSortOptions(false);
    }

    @Override
    public void onAdapterChanged(FileAdapter adapter) {
        super.onAdapterChanged(adapter);
        // Recent files are not sorted or grouped by directory.
        adapter.setShowSectionHeaders(false);
        // This runs on every adapter change, so a replacement adapter also gets headers off and no
        // sorting.
        adapter.setSortMode(SortMode.NONE);
    }

    @Override
    public void prepareFileActionsPopup(FileActionsPopup fileActionsPopup) {
        super.prepareFileActionsPopup(fileActionsPopup);

        // No rename and delete for recent documents.
        fileActionsPopup.setShowDeleteAction(false);
        fileActionsPopup.setShowRenameAction(false);
    }

    @Override
    public List<Pair2> getOverflowItems() {
        // No menu item can be built without an attached activity, so an empty list is returned.
        if (getActivity() == null) return EmptyList.INSTANCE;
        // The single entry is paired with 0; its lambda runs clearRecents and returns Unit because
        // the callback type requires a value.
        return CollectionHelpers.listOf(
                new Pair2(new PopupMenuItem(getActivity(), R.string.action_clear_recents, R.drawable.ic_menu_clear_recents,
                        () -> {
                            clearRecents();
                            return Unit.INSTANCE;
                        }), 0)
        );
    }

    private void clearRecents() {
        final DocumentStore documentStore =
                (DocumentStore) KoinAccess.koinOf(this).get(KotlinClasses.of(DocumentStore.class), null, null);
        // subscribe() is called without handlers, so completion and errors of the clear are not
        // observed here.
        documentStore.clearRecentDocuments().subscribeOn(SchedulerProvider.background()).subscribe();
    }
}
