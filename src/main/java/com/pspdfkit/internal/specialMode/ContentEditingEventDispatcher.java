package com.pspdfkit.internal.specialMode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.contentediting.models.StyleInfo;
import com.pspdfkit.contentediting.models.TextBlockStyleInfo;
import com.pspdfkit.ui.special_mode.controller.ContentEditingController;
import com.pspdfkit.ui.special_mode.manager.ContentEditingManager;

/**
 * Extends ContentEditingManager, so one object both holds the listener registrations and receives
 * these notify calls. Every block ID parameter is nullable, so each implementation has to accept a
 * null ID. The ID passed when finishing editing is the one given to the matching start call, which
 * means start and finish calls are expected to come in pairs.
 */
public interface ContentEditingEventDispatcher extends ContentEditingManager {

    /**
     * Used to notify the manager that we want to start editing the text of content block
     *
     * @param blockId Persistent/dynamic ID of the content block to start editing
     */
    void notifyStartEditingContentBlock(@Nullable String blockId);

    /**
     * Used to notify the manager that we want to finish/close the editing of text of the currently
     * editing content block
     *
     * @param blockId Persistent/dynamic ID of the content block associated with previous
     *                {@link #notifyStartEditingContentBlock(String)} event notification.
     */
    void notifyFinishEditingContentBlock(@Nullable String blockId);

    /**
     * Used to notify the manager that the content editing mode has been entered.
     *
     * @param editingController Controller associated with the editing activity
     */
    void notifyContentEditingModeEntered(@NonNull ContentEditingController editingController);

    /**
     * Used to notify the manager that the content editing mode has been exited.
     *
     * @param editingController Controller associated with the editing activity
     */
    void notifyContentEditingModeExited(@NonNull ContentEditingController editingController);

    /**
     * Called when the content changes.
     *
     * @param blockId Persistent/dynamic ID of the changed content block
     */
    void notifyContentChanged(@Nullable String blockId);

    /**
     * Called when style of currently edited text block has changed.
     *
     * @param blockId Persistent/dynamic ID of the changed content block
     * @param styleInfo Style of the currently edited text block
     */
    void notifyContentTextBlockStyleChanged(@Nullable String blockId, @NonNull TextBlockStyleInfo styleInfo);

    /**
     * Called when the selection of text in some currently edited text block changes.
     *
     * @param blockId Persistent/dynamic ID of the content block
     * @param spanIndex Index of the loaded editable text span within the given text block
     * @param segmentIndex Index of the loaded editable text segment within the given text span
     * @param styleInfo Style of the editable text segment at current selection start index
     * @param styleInfoValid True when the styleInfo is valid for the segment.
     *                       False when each segment has different style (probably mixed styles).
     */
    void notifyContentSelectionChanged(@Nullable String blockId,
                                       int spanIndex,
                                       int segmentIndex,
                                       @NonNull StyleInfo styleInfo,
                                       boolean styleInfoValid);
}
