/*
 * Hosts a list of document-info groups and a floating edit button, delegating list contents and
 * edit mode to an adapter and user actions to a presenter. setPresenter unsubscribes any previous
 * presenter and subscribes the new one with any state restored earlier. Instance state must
 * therefore be restored before the presenter is attached for restored items to appear. Saving
 * instance state asks the presenter for its state and parcels it with the base view state. The
 * button's colors and icon follow the theme set by applyTheme and the adapter's current mode.
 */
package com.pspdfkit.internal.documentinfo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pspdfkit.internal.configuration.theming.OutlineViewThemeConfiguration;
import com.pspdfkit.internal.documentinfo.mvp.DocumentInfoContract;
import com.pspdfkit.internal.ui.documentinfo.DocumentInfoAdapter;
import com.pspdfkit.internal.ui.documentinfo.DocumentInfoGroup;
import com.pspdfkit.internal.utilities.KeyboardUtils;
import com.pspdfkit.internal.utilities.ViewUtils;
import com.pspdfkit.viewer.R;

import drawables.ContextDrawables;

import java.util.List;

/**
 * Document Information View providing functionality allowing the user to change the document information such as Title, Author or Keywords.
 */
public class DocumentInfoView extends RelativeLayout implements DocumentInfoContract.View {

    private DocumentInfoAdapter documentInfoAdapter;
    private ListView documentInfoListView;
    private FloatingActionButton editModeFab;
    private @Nullable OutlineViewThemeConfiguration themeConfiguration;
    private @Nullable DocumentInfoContract.State restoredState = null;

    private DocumentInfoContract.Presenter presenter;

    public DocumentInfoView(Context context) {
        super(context);
        init(context);
    }

    public DocumentInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DocumentInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor ends up here. Inflation must come before the findViewById calls, because
     * the list and button are children of the inflated layout.
     */
    private void init(Context context) {
        inflate(context, R.layout.pspdf__document_info_view, this);
        setId(R.id.pspdf__document_info_view);

        documentInfoAdapter = new DocumentInfoAdapter(context);
        documentInfoListView = findViewById(R.id.pspdf__document_info_list_view);
        documentInfoListView.setAdapter(documentInfoAdapter);

        editModeFab = findViewById(R.id.pspdf__document_info_edit_fab);
        editModeFab.setOnClickListener(this::toggleEditMode);
    }

    @Override
    public void addItem(int index, @NonNull DocumentInfoGroup item) {
        documentInfoAdapter.addItem(index, item);
    }

    @Override
    public void addItem(@NonNull DocumentInfoGroup item) {
        documentInfoAdapter.addItem(item);
    }

    /**
     * The theme is stored before updateEditFab because every later mode change redraws the button
     * from this stored configuration.
     */
    public void applyTheme(@NonNull OutlineViewThemeConfiguration themeConfig) {
        setBackgroundColor(themeConfig.backgroundColor);
        this.themeConfiguration = themeConfig;
        updateEditFab(getContext(), themeConfiguration);
        documentInfoAdapter.applyTheme(themeConfig);
    }

    @Override
    public void enterEditingMode() {
        // The adapter switches mode before updateEditFab runs, so isInEditingMode already reports
        // edit mode and the done icon is chosen.
        documentInfoAdapter.enterEditingMode();
        // Scroll back up again.
        documentInfoListView.smoothScrollToPosition(0);
        updateEditFab(getContext(), themeConfiguration);
    }

    @Override
    public void exitEditingMode() {
        documentInfoAdapter.exitEditingMode();
        // Hides the soft keyboard that may still be open from editing a field.
        KeyboardUtils.hideKeyboard(this);
        updateEditFab(getContext(), themeConfiguration);
    }

    @Override
    @NonNull
    public List<DocumentInfoGroup> getItems() {
        return documentInfoAdapter.getItems();
    }

    @Override
    public boolean isInEditingMode() {
        return documentInfoAdapter.isInEditingMode();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // If the state retrieved from the Activity's onSaveInstanceState in #onSaveInstanceState is of the
        // DocumentInfoView.SavedState format, extract and cache all of our components from the parcelable and set them
        // to their proper values using the corresponding methods. If the state provided is not of the
        // DocumentInfoView.SavedState format, fall back to the base implementation.
        if (state instanceof SavedState) {
            SavedState savedState = (SavedState) state;
            super.onRestoreInstanceState(savedState.getSuperState());

            // The state is only cached here and reaches a presenter on the next setPresenter call.
            // A presenter attached before the restore does not receive it.
            restoredState = savedState.state;
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();

        // The presenter's state is parcelled only when it is a DocumentInfoState. A missing
        // presenter or a null state, as when no view is subscribed, leaves the field null.
        SavedState savedState = new SavedState(superState);
        if (presenter != null) {
            DocumentInfoContract.State state = presenter.getState();
            if (state instanceof DocumentInfoState) {
                savedState.state = (DocumentInfoState) state;
            }
        }
        return savedState;
    }

    @Override
    public void refreshView() {
        documentInfoAdapter.notifyDataSetChanged();
    }

    @Override
    public void removeItem(@NonNull DocumentInfoGroup item) {
        documentInfoAdapter.removeItem(item);
    }

    @Override
    public void setEditingEnabled(boolean isEnabled) {
        // GONE rather than INVISIBLE, so the hidden button takes no layout space.
        if (isEnabled) {
            editModeFab.setVisibility(VISIBLE);
        } else {
            editModeFab.setVisibility(GONE);
        }
    }

    @Override
    public void setItems(List<DocumentInfoGroup> items) {
        documentInfoAdapter.setItems(items);
    }

    @Override
    public void setPresenter(@Nullable DocumentInfoContract.Presenter presenter) {
        // Unsubscribe the current presenter.
        if (this.presenter != null) {
            this.presenter.unsubscribe();
            this.presenter = null;
        }
        // Setup the new presenter.
        if (presenter != null) {
            this.presenter = presenter;
            // restoredState stays null unless onRestoreInstanceState ran, so the presenter either
            // shows those items or loads fresh ones from its model.
            this.presenter.subscribe(this, restoredState);
        }
    }

    private void toggleEditMode(View view) {
        if (presenter != null) {
            presenter.onToggleEditModeFabPressed();
        }
    }

    /**
     * Does nothing until applyTheme supplies a configuration. After that the icon is the done icon
     * in edit mode and the edit icon otherwise, tinted with the theme's icon color.
     */
    private void updateEditFab(@NonNull final Context context, @Nullable OutlineViewThemeConfiguration themeConfiguration) {
        if (themeConfiguration == null) {
            return;
        }
        editModeFab.setBackgroundColor(themeConfiguration.documentInfoFabBackgroundColor);
        @DrawableRes final int documentInfoFabIcon =
                isInEditingMode() ? themeConfiguration.documentInfoFabDoneIcon : themeConfiguration.documentInfoFabEditIcon;
        editModeFab.setImageDrawable(
                ViewUtils.tintDrawable(ContextDrawables.getDrawable(context, documentInfoFabIcon),
                        themeConfiguration.documentInfoFabIconColor));
    }

    /**
     * State holder for the document information view.
     */
    public static class SavedState extends BaseSavedState {

        /**
         * Rebuilds the state through the private Parcel constructor; newArray is required by the
         * Parcelable contract.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        /**
         * Stays null when nothing was saved; it is written and read as a nullable parcelable.
         */
        DocumentInfoState state;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            // Must read in the same order writeToParcel writes: the base state first, then this
            // parcelable, rebuilt with DocumentInfoState's class loader.
            state = in.readParcelable(DocumentInfoState.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // Written after the base state to match the read order in the Parcel constructor.
            out.writeParcelable(state, 0);
        }
    }
}
