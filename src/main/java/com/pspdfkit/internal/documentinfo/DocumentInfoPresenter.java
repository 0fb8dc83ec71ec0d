/*
 * Connects the document-info view to its model. On subscribe it shows restored items or loads
 * fresh ones from the model, and enables the edit button only for writable documents. The edit
 * button toggles between modes. Leaving edit mode writes every item back through the model and
 * saves. Entering it first checks each registered mode listener's activity and launches billing if
 * editing is still locked. subscribe sets the view reference and unsubscribe clears it; while it
 * is absent, getState returns null, isSubscribed returns false and the toggle returns early.
 */
package com.pspdfkit.internal.documentinfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import callbacks.ErrorConsumers;

import com.pspdfkit.internal.documentinfo.mvp.DocumentInfoContract;
import com.pspdfkit.internal.ui.documentinfo.DocumentInfoGroup;
import com.pspdfkit.internal.ui.documentinfo.DocumentInfoItem;
import com.pspdfkit.internal.utilities.ListenerCollection;
import com.pspdfkit.internal.utilities.RxJavaUtils;
import com.pspdfkit.viewer.ui.activity.ViewerActivity;

import billing.BillingLauncher;

import documentlisteners.DocumentInfoViewModeListener;

import reactive.DisposableHandle;

import schedulers.UiSchedulers;

import viewer.ViewerDocumentInfoListener;

/**
 * Presenter used to handle {@link DocumentInfoContract.Model} and {@link DocumentInfoContract.View} interaction.
 */
public class DocumentInfoPresenter implements DocumentInfoContract.Presenter {

    private final @NonNull DocumentInfoContract.Model model;
    private DocumentInfoContract.View view;
    private final @NonNull ListenerCollection<DocumentInfoViewModeListener> listeners = new ListenerCollection<>();
    /**
     * Handle for the running item load. It is disposed on resubscribe and on unsubscribe, so a
     * replaced or detached view is not filled by a late result.
     */
    private DisposableHandle itemsLoadingDisposable;

    public DocumentInfoPresenter(@NonNull DocumentInfoContract.Model model) {
        this.model = model;
    }

    @Override
    public void addOnDocumentInfoViewModeChangeListener(@NonNull DocumentInfoViewModeListener listener) {
        listeners.add(listener);
    }

    @Override
    @Nullable
    public DocumentInfoContract.State getState() {
        if (view != null) {
            // Snapshots the view's current items so that a recreated view can show them without
            // loading from the model again.
            return new DocumentInfoState(view.getItems());
        }
        return null;
    }

    @Override
    public boolean isSubscribed() {
        return view != null;
    }

    @Override
    public void onToggleEditModeFabPressed() {
        if (view == null) {
            return;
        }
        if (view.isInEditingMode()) {
            // Apply changes to all items that might have changed before saving changes.
            for (DocumentInfoGroup group : view.getItems()) {
                for (DocumentInfoItem item : group.getItems()) {
                    model.applyItemChanges(item);
                }
            }
            // The save follows the full apply loop so that the metadata holds every item's value
            // before the document is written. The view then leaves edit mode right after the save
            // is requested.
            model.saveChanges();

            view.exitEditingMode();
        } else {
            // Check if the edit mode is unlocked or we need to show a billing dialog.
            if (!listeners.isEmpty()) {
                // The first listener whose activity is not unlocked launches billing and ends the
                // toggle. Edit mode is entered only when there are no listeners or every
                // listener's activity has editingUnlocked set.
                for (DocumentInfoViewModeListener listener : listeners) {
                    ViewerActivity activity = ((ViewerDocumentInfoListener) listener).activity;
                    if (activity.editingUnlocked) {
                        continue;
                    }
                    BillingLauncher.launch(activity, 6);
                    return;
                }
            }
            view.enterEditingMode();
        }
    }

    @Override
    public void removeOnDocumentInfoViewModeChangeListener(@NonNull DocumentInfoViewModeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void subscribe(DocumentInfoContract.View view) {
        subscribe(view, null);
    }

    @Override
    public void subscribe(DocumentInfoContract.View view, @Nullable DocumentInfoContract.State restoredState) {
        this.view = view;

        // Any earlier load is disposed first, so a second subscribe does not leave two loads both
        // delivering items to views.
        if (itemsLoadingDisposable != null) {
            itemsLoadingDisposable.dispose();
            itemsLoadingDisposable = null;
        }

        // We check if we're restoring state and load the items only if we don't have them.
        if (restoredState != null) {
            view.setItems(restoredState.getItems());
        } else {
            itemsLoadingDisposable =
                    model.provideItems().k(UiSchedulers.mainThread()).m(view::setItems, ErrorConsumers.DEFAULT);
        }

        // A read-only document hides the edit button, so the toggle cannot be reached through the
        // button for it.
        view.setEditingEnabled(!model.isDocumentReadOnly());
    }

    @Override
    public void unsubscribe() {
        itemsLoadingDisposable = RxJavaUtils.safelyDispose(itemsLoadingDisposable);
        view = null;
    }
}
