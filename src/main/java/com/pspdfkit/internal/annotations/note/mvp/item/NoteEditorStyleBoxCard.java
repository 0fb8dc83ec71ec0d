package com.pspdfkit.internal.annotations.note.mvp.item;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Model of the note editor's style box: the colours and icons offered and the ones chosen.
 */
public interface NoteEditorStyleBoxCard {

    boolean isExpanded();

    void setExpanded(boolean expanded);

    String getStyleText();

    void setStyleText(@NonNull String styleText);

    @Nullable
    Integer getSelectedColor();

    void setSelectedColor(@Nullable Integer color);

    @Nullable
    String getSelectedIconItem();

    void setSelectedIcon(@Nullable String iconName);

    void setPickerColors(@NonNull List<Integer> colors);

    @NonNull
    List<Integer> getPickerColors();

    void setPickerIcons(@NonNull List<String> icons);

    @NonNull
    List<String> getPickerIcons();
}
