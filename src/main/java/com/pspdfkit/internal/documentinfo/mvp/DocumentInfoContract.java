/*
 * Declares the contracts for a model-view-presenter setup that lists document information as
 * groups of items and lets a user edit them. The presenter is typed over View and State, where
 * State's getItems carries the group list, and it is handed to the view through setPresenter. The
 * view also acts as the Adapter that stores the groups and the editing flag. The model supplies
 * items through provideItems, applies changes to single items, saves them, reports whether the
 * document is read-only and registers save listeners.
 */
package com.pspdfkit.internal.documentinfo.mvp;

import com.pspdfkit.internal.mvp.BaseModel;
import com.pspdfkit.internal.mvp.BaseState;
import com.pspdfkit.internal.mvp.BaseStatefulPresenter;
import com.pspdfkit.internal.mvp.BaseView;
import com.pspdfkit.internal.ui.documentinfo.DocumentInfoGroup;
import com.pspdfkit.internal.ui.documentinfo.DocumentInfoItem;

import io.reactivex.rxjava3.core.x_2;

import java.util.List;

import documentinfo.DocumentInfoSaveListener;
import documentinfo.DocumentInfoViewModeListener;

public interface DocumentInfoContract {

    public interface Adapter {
        void addItem(int index, DocumentInfoGroup group);

        void addItem(DocumentInfoGroup group);

        void enterEditingMode();

        void exitEditingMode();

        List<DocumentInfoGroup> getItems();

        boolean isInEditingMode();

        void removeItem(DocumentInfoGroup group);

        void setItems(List<DocumentInfoGroup> list);
    }

    public interface Model extends BaseModel {
        void addOnDocumentInfoViewSaveListener(DocumentInfoSaveListener documentInfoSaveListener);

        void applyItemChanges(DocumentInfoItem item);

        boolean isDocumentReadOnly();

        x_2 provideItems();

        void removeOnDocumentInfoViewSaveListener(DocumentInfoSaveListener documentInfoSaveListener);

        void saveChanges();
    }

    public interface Presenter extends BaseStatefulPresenter<View, State> {
        void addOnDocumentInfoViewModeChangeListener(DocumentInfoViewModeListener documentInfoViewModeListener);

        void onToggleEditModeFabPressed();

        void removeOnDocumentInfoViewModeChangeListener(DocumentInfoViewModeListener documentInfoViewModeListener);
    }

    public interface State extends BaseState {
        List<DocumentInfoGroup> getItems();
    }

    /**
     * Because View extends Adapter, the object that shows the groups also stores them and tracks
     * whether editing mode is on.
     */
    public interface View extends BaseView, Adapter {
        void refreshView();

        void setEditingEnabled(boolean enabled);

        void setPresenter(Presenter presenter);
    }
}
