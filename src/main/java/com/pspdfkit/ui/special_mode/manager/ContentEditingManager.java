package com.pspdfkit.ui.special_mode.manager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.contentediting.models.StyleInfo;
import com.pspdfkit.contentediting.models.TextBlockStyleInfo;
import com.pspdfkit.ui.special_mode.controller.ContentEditingController;

/** Registers the listeners told when the content editing mode starts and ends, and when its text blocks change. */
public interface ContentEditingManager {
    interface OnContentEditingModeChangeListener {
        void onEnterContentEditingMode(@NonNull ContentEditingController controller);

        void onExitContentEditingMode(@NonNull ContentEditingController controller);
    }

    /** Only the change of a block's content must be heard; the other events are optional. */
    interface OnContentEditingContentChangeListener {
        void onContentChange(@NonNull String contentId);

        default void onContentSelectionChange(@Nullable String contentId, int selectionStart, int selectionEnd, @NonNull StyleInfo style, boolean styleValid) {}

        default void onTextBlockStyleChange(@Nullable String contentId, @NonNull TextBlockStyleInfo style) {}

        default void onStartEditingContentBlock(@Nullable String contentId) {}

        default void onFinishEditingContentBlock(@Nullable String contentId) {}
    }

    void addOnContentEditingModeChangeListener(@NonNull OnContentEditingModeChangeListener listener);

    void removeOnContentEditingModeChangeListener(@NonNull OnContentEditingModeChangeListener listener);

    void addOnContentEditingContentChangeListener(@NonNull OnContentEditingContentChangeListener listener);

    void removeOnContentEditingContentChangeListener(@NonNull OnContentEditingContentChangeListener listener);
}
