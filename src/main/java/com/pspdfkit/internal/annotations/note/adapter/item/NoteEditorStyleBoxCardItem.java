/*
 * Mutable state of the style box card: an expanded flag, a label text, the selected color, the
 * selected icon, and the color and icon lists offered by the pickers. The two picker lists are
 * owned by this object; their setters copy entries into them, and their getters return those same
 * internal lists. A selected icon is accepted only if it is already in the icon list, so icons
 * must be set before the selection. Replacing the icon list later does not re-check an icon that
 * was already selected.
 */
package com.pspdfkit.internal.annotations.note.adapter.item;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.internal.annotations.note.mvp.item.NoteEditorStyleBoxCard;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents the `styleBox` card that holds the color and icon choices.
 */
public final class NoteEditorStyleBoxCardItem implements NoteEditorStyleBoxCard {

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(final boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public String getStyleText() {
        return styleText;
    }

    @Override
    public void setStyleText(@NonNull final String styleText) {
        this.styleText = styleText;
    }

    @Nullable
    @Override
    public Integer getSelectedColor() {
        // Null means no color is selected, which is distinct from any real color value, including
        // 0.
        return displayedColor;
    }

    @Override
    public void setSelectedColor(@Nullable final Integer displayedColor) {
        this.displayedColor = displayedColor;
    }

    @Nullable
    @Override
    public String getSelectedIconItem() {
        return selectedIconItem;
    }

    /**
     * The icon name is checked against the current picker icons; with an empty list, any name,
     * such as "Comment", is stored as null.
     */
    @Override
    public void setSelectedIcon(@Nullable final String iconName) {
        // Only allow to set valid icon names.
        selectedIconItem = iconName != null && getPickerIcons().contains(iconName) ? iconName : null;
    }

    @Override
    public void setPickerColors(@NonNull final List<Integer> colorItems) {
        // Clearing and then copying keeps the same list instance, so references obtained earlier
        // from getPickerColors see the new entries.
        this.colorItems.clear();
        this.colorItems.addAll(colorItems);
    }

    @NonNull
    @Override
    public List<Integer> getPickerColors() {
        // Returns the internal list itself, so changes made through it alter this card's picker
        // colors directly.
        return colorItems;
    }

    @Override
    public void setPickerIcons(@NonNull final List<String> iconItems) {
        this.iconItems.clear();
        this.iconItems.addAll(iconItems);
    }

    @NonNull
    @Override
    public List<String> getPickerIcons() {
        // This same internal list is what setSelectedIcon checks names against.
        return iconItems;
    }

    private final List<Integer> colorItems = new ArrayList<>();
    private final List<String> iconItems = new ArrayList<>();
    private boolean expanded;
    @Nullable
    private Integer displayedColor;
    @NonNull
    private String styleText = "";
    @Nullable
    private String selectedIconItem;

    public static final int $stable = 8;
}
