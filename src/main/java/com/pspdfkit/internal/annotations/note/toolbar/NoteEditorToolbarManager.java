/*
 * Wraps the note editor's toolbar. The constructor inflates the menu, tints the navigation icon,
 * wires clicks, and sets the undo, redo and delete icons from the theme through
 * NoteEditorToolbarStyleResolver. Menu clicks are turned from resource ids into ToolbarItem
 * values, and the back arrow into a separate callback, both sent to the listener given at
 * construction. Later calls show, hide, enable or recolor items by finding each ToolbarItem again
 * in the inflated menu.
 */
package com.pspdfkit.internal.annotations.note.toolbar;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;

import com.pspdfkit.R;
import com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract;
import com.pspdfkit.internal.utilities.ViewUtils;

import java.util.Objects;

final public class NoteEditorToolbarManager {

    public interface OnToolbarItemClickedListener {

        public void onToolbarBackButtonClicked();

        public void onToolbarItemClicked(NoteEditorContract.View.ToolbarItem toolbarItem);
    }

    /**
     * The only state. Menu items are not cached and are looked up on each call.
     */
    @NonNull final private Toolbar toolbar;

    public NoteEditorToolbarManager(
            @NonNull Toolbar toolbar,
            @NonNull OnToolbarItemClickedListener onToolbarItemClickedListener){
        this.toolbar = toolbar;

        // Has to come first: every getMenuItem call below and in later methods searches this menu
        // and gets null without it.
        toolbar.inflateMenu(R.menu.pspdf__menu_note_annotation_editor_toolbar);

        // Tinting navigation icon.
        final Drawable navigationIcon = toolbar.getNavigationIcon() != null ?
                toolbar.getNavigationIcon() : toolbar.getContext().getDrawable(R.drawable.pspdf__ic_arrow_back);
        assert navigationIcon != null;
        // Uses the toolbar's own navigation icon if set, else the bundled back arrow, tinted
        // white.
        toolbar.setNavigationIcon(ViewUtils.tintDrawable(navigationIcon, Color.WHITE));
        // Set elevation.
        toolbar.setElevation(toolbar.getResources().getDimension(R.dimen.pspdf__toolbar_elevation));

        // Menu listeners.
        toolbar.setNavigationOnClickListener(v -> onToolbarItemClickedListener.onToolbarBackButtonClicked());
        // A null item returns false. Any other item is consumed by returning true, including ids
        // not mapped below, which reach no listener.
        toolbar.setOnMenuItemClickListener(item -> {
            if (item == null) {
                return false;
            }
            int itemId = item.getItemId();
            if (itemId == R.id.pspdf__note_editor_toolbar_item_undo) {
                onToolbarItemClickedListener.onToolbarItemClicked(NoteEditorContract.View.ToolbarItem.UNDO);
            } else if (itemId == R.id.pspdf__note_editor_toolbar_item_redo) {
                onToolbarItemClickedListener.onToolbarItemClicked(NoteEditorContract.View.ToolbarItem.REDO);
            } else if (itemId == R.id.pspdf__note_editor_toolbar_item_delete) {
                onToolbarItemClickedListener.onToolbarItemClicked(NoteEditorContract.View.ToolbarItem.DELETE);
            }
            return true;
        });

        // Created after inflation so its theme-resolved icons replace the menu's defaults. An item
        // missing from the menu is skipped.
        NoteEditorToolbarStyleResolver styleResolver =
                new NoteEditorToolbarStyleResolver(Objects.requireNonNull(toolbar.getContext()));

        //Setting the correct icon for given icons to ensure they are read from styles if needed.
        MenuItem undoItem = getMenuItem(NoteEditorContract.View.ToolbarItem.UNDO);
        if (undoItem != null) undoItem.setIcon(styleResolver.getUndoIcon());
        MenuItem redoItem = getMenuItem(NoteEditorContract.View.ToolbarItem.REDO);
        if (redoItem != null) redoItem.setIcon(styleResolver.getRedoIcon());
        MenuItem deleteItem = getMenuItem(NoteEditorContract.View.ToolbarItem.DELETE);
        if (deleteItem != null) deleteItem.setIcon(styleResolver.getDeleteIcon());
    }

    @Nullable
    private MenuItem getMenuItem(@NonNull NoteEditorContract.View.ToolbarItem toolbarItem) {
        Menu toolbarMenu = toolbar.getMenu();
        // Maps each ToolbarItem to its menu id. findItem returns null if that id is absent, and an
        // enum value with no case falls through to null.
        switch (toolbarItem) {
            case UNDO:
                return toolbarMenu.findItem(R.id.pspdf__note_editor_toolbar_item_undo);
            case REDO:
                return toolbarMenu.findItem(R.id.pspdf__note_editor_toolbar_item_redo);
            case DELETE:
                return toolbarMenu.findItem(R.id.pspdf__note_editor_toolbar_item_delete);
        }
        return null;
    }

    public void setToolbarItemDisplayed(@NonNull NoteEditorContract.View.ToolbarItem toolbarItem, boolean displayed) {
        MenuItem menuItem = getMenuItem(toolbarItem);
        if (menuItem != null) {
            menuItem.setVisible(displayed);
        }
    }

    /**
     * A disabled item stays visible, but its icon drops from alpha 255 to 100 and setEnabled
     * blocks clicks. If the item has no icon, nothing changes, not even the enabled state.
     */
    public void setToolbarItemEnabled(@NonNull NoteEditorContract.View.ToolbarItem toolbarItem, boolean enabled) {
        MenuItem menuItem = getMenuItem(toolbarItem);
        if (menuItem != null) {
            Drawable itemIcon = menuItem.getIcon();
            if (itemIcon != null) {
                final int alpha = enabled ? 255 : 100;
                itemIcon.setAlpha(alpha);
                menuItem.setEnabled(enabled);
                menuItem.setIcon(itemIcon);
            }
        }
    }

    public void setToolbarForegroundColor(@ColorInt int foregroundColor) {
        // Tint the navigation icon.
        Drawable navigationIcon = toolbar.getNavigationIcon();
        if (navigationIcon != null) {
            ViewUtils.tintDrawable(navigationIcon, foregroundColor);
            toolbar.setNavigationIcon(navigationIcon);
        }

        // Tint menu icons.
        MenuItem undoItem = getMenuItem(NoteEditorContract.View.ToolbarItem.UNDO);
        if (undoItem != null) {
            // requireNonNull throws NullPointerException if a present item has no icon, where
            // setToolbarItemEnabled would skip it.
            undoItem.setIcon(ViewUtils.tintDrawable(Objects.requireNonNull(undoItem.getIcon()), foregroundColor));
        }
        MenuItem redoItem = getMenuItem(NoteEditorContract.View.ToolbarItem.REDO);
        if (redoItem != null) {
            redoItem.setIcon(ViewUtils.tintDrawable(Objects.requireNonNull(redoItem.getIcon()), foregroundColor));
        }
        MenuItem deleteItem = getMenuItem(NoteEditorContract.View.ToolbarItem.DELETE);
        if (deleteItem != null) {
            deleteItem.setIcon(ViewUtils.tintDrawable(Objects.requireNonNull(deleteItem.getIcon()), foregroundColor));
        }

        // Set ToolBar title text color,
        toolbar.setTitleTextColor(foregroundColor);
    }

    /**
     * When animated is true, the change goes through ViewUtils.animateBackgroundChange with a new
     * ColorDrawable. Otherwise the color is applied at once.
     */
    public void setToolbarBackgroundColor(@ColorInt int bgColor, boolean animated) {
        if (animated) {
            ViewUtils.animateBackgroundChange(toolbar, new ColorDrawable(bgColor), 300);
        } else {
            toolbar.setBackgroundColor(bgColor);
        }
    }

    public void setToolbarTitle(@Nullable String title) {
        toolbar.setTitle(title);
    }

    /**
     * Overload taking a string resource id, which the toolbar resolves itself.
     */
    public void setToolbarTitle(@StringRes int title) {
        toolbar.setTitle(title);
    }
}
