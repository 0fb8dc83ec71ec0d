package com.pspdfkit.ui.toolbar;

import android.content.Context;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.StringRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.internal.utilities.LocalizationUtils;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.undo.OnUndoHistoryChangeListener;
import com.pspdfkit.undo.UndoManager;
import com.pspdfkit.undo.exceptions.RedoEditFailedException;
import com.pspdfkit.undo.exceptions.UndoEditFailedException;
import com.pspdfkit.utils.PdfLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;

/**
 * The undo and redo items of a toolbar: enabled while the fragment's undo history can undo or redo
 * (and the configuration allows it), and running the undo or redo when clicked.
 */
public class UndoRedoToolbarHelper {
    /** The toolbar whose items the helper enables. */
    public interface UndoRedoToolbarHost {
        @Nullable
        PdfFragment getFragment();

        @Nullable
        PdfConfiguration getConfiguration();

        @Nullable
        LifecycleOwner getLifecycleOwner();

        boolean setMenuItemEnabled(@IdRes int menuItemId, boolean enabled);
    }

    private static final String LOG_TAG = "PSPDF.UndoRedoToolbar";

    @NonNull private final UndoRedoToolbarHost host;
    @IdRes private final int groupId;
    @IdRes private final int undoId;
    @IdRes private final int redoId;
    @NonNull private final CoroutineDispatcher dispatcher;
    @Nullable private UndoManager undoManager;
    @NonNull private final OnUndoHistoryChangeListener historyListener = manager -> post();

    /** A group id of 0 stands for no group item. History changes update the items on {@code dispatcher}. */
    public UndoRedoToolbarHelper(@NonNull UndoRedoToolbarHost host, @IdRes int groupId, @IdRes int undoId, @IdRes int redoId,
                                 @NonNull CoroutineDispatcher dispatcher) {
        this.host = host;
        this.groupId = groupId;
        this.undoId = undoId;
        this.redoId = redoId;
        this.dispatcher = dispatcher;
    }

    /** History changes update the items on the main thread. */
    public UndoRedoToolbarHelper(@NonNull UndoRedoToolbarHost host, @IdRes int groupId, @IdRes int undoId, @IdRes int redoId) {
        this(host, groupId, undoId, redoId, kotlinx.coroutines.Dispatchers.getMain());
    }

    /** The undo item, and the redo item, of a contextual toolbar, as far as the configuration allows undo and redo. */
    @NonNull
    public List<ContextualToolbarMenuItem> addUndoRedoMenuItems(@NonNull Context context, @NonNull PdfConfiguration configuration,
                                                                @StringRes int undoText, @StringRes int redoText, @DrawableRes int undoIcon,
                                                                @DrawableRes int redoIcon, @ColorInt int iconColor, @ColorInt int iconColorActivated) {
        List<ContextualToolbarMenuItem> items = new ArrayList<>();
        if (configuration.isUndoEnabled()) {
            items.add(ContextualToolbarMenuItem.createSingleItem(context, undoId, Objects.requireNonNull(AppCompatResources.getDrawable(context, undoIcon)),
                    LocalizationUtils.getString(context, undoText), iconColor, iconColorActivated, ContextualToolbarMenuItem.Position.END, false));
            if (configuration.isRedoEnabled()) {
                items.add(ContextualToolbarMenuItem.createSingleItem(context, redoId, Objects.requireNonNull(AppCompatResources.getDrawable(context, redoIcon)),
                        LocalizationUtils.getString(context, redoText), iconColor, iconColorActivated, ContextualToolbarMenuItem.Position.END, false));
            }
        }
        return items;
    }

    public void bindUndoManager(@NonNull PdfFragment fragment) {
        unbindUndoManager();
        undoManager = fragment.getUndoManager();
        undoManager.addOnUndoHistoryChangeListener(historyListener);
    }

    /** Binds another undo history than the fragment's, such as the page editor's. */
    public void bindProvider(@NonNull UndoManager provider) {
        unbindUndoManager();
        undoManager = provider;
        undoManager.addOnUndoHistoryChangeListener(historyListener);
    }

    public void unbindUndoManager() {
        if (undoManager != null) {
            undoManager.removeOnUndoHistoryChangeListener(historyListener);
            undoManager = null;
        }
    }

    /** Enables the undo item while there is an edit to undo, the redo item while there is one to redo. */
    public void updateUndoRedoButtons() {
        updateUndoRedoButtons(null);
    }

    /** As {@link #updateUndoRedoButtons()}, then tells {@code onUpdated} whether undo and redo are enabled. */
    public void updateUndoRedoButtons(@Nullable kotlin.jvm.functions.Function2<Boolean, Boolean, kotlin.Unit> onUpdated) {
        PdfConfiguration configuration = host.getConfiguration();
        boolean undoEnabled = configuration == null || configuration.isUndoEnabled();
        boolean redoEnabled = undoEnabled && (configuration == null || configuration.isRedoEnabled());
        boolean canUndo = undoEnabled && undoManager != null && undoManager.canUndo();
        boolean canRedo = redoEnabled && undoManager != null && undoManager.canRedo();
        host.setMenuItemEnabled(undoId, canUndo);
        host.setMenuItemEnabled(redoId, canRedo);
        if (groupId != 0) {
            host.setMenuItemEnabled(groupId, canUndo || canRedo);
        }
        if (onUpdated != null) {
            onUpdated.invoke(canUndo, canRedo);
        }
    }

    public void executeUndo() {
        if (undoManager == null || !undoManager.canUndo()) {
            return;
        }
        try {
            undoManager.undo();
        } catch (UndoEditFailedException e) {
            PdfLog.e(LOG_TAG, e, "The edit could not be undone.");
        }
    }

    public void executeRedo() {
        if (undoManager == null || !undoManager.canRedo()) {
            return;
        }
        try {
            undoManager.redo();
        } catch (RedoEditFailedException e) {
            PdfLog.e(LOG_TAG, e, "The edit could not be redone.");
        }
    }

    private void post() {
        dispatcher.dispatch(EmptyCoroutineContext.INSTANCE, this::updateUndoRedoButtons);
    }
}
