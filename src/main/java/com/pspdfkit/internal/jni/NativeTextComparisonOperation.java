package com.pspdfkit.internal.jni;

import java.util.ArrayList;

/**
 * Operation that makes up a change.
 */
public final class NativeTextComparisonOperation {
    /**
     * Type of action this operation implements.
     */
    final NativeTextComparisonAction mAction;
    /**
     * Affected text.
     */
    final String mText;
    /**
     * Range and bounding boxes of text in the original document.
     */
    final ArrayList<NativeTextComparisonTextBlock> mOriginalTextBlocks;
    /**
     * Range and bounding boxes of text in the changed document.
     */
    final ArrayList<NativeTextComparisonTextBlock> mChangedTextBlocks;

    /**
     * Block lists are kept by reference, and nothing here checks them against the action or text.
     */
    public NativeTextComparisonOperation(
            NativeTextComparisonAction action,
            String text,
            ArrayList<NativeTextComparisonTextBlock> original_text_blocks,
            ArrayList<NativeTextComparisonTextBlock> changed_text_blocks) {
        this.mAction = action;
        this.mText = text;
        this.mOriginalTextBlocks = original_text_blocks;
        this.mChangedTextBlocks = changed_text_blocks;
    }

    public NativeTextComparisonAction getAction() {
        return mAction;
    }

    /**
     * Positions here refer to the changed document, not the original.
     */
    public ArrayList<NativeTextComparisonTextBlock> getChangedTextBlocks() {
        return mChangedTextBlocks;
    }

    /**
     * Positions here refer to the original document, not the changed one.
     */
    public ArrayList<NativeTextComparisonTextBlock> getOriginalTextBlocks() {
        return mOriginalTextBlocks;
    }

    public String getText() {
        return mText;
    }

    @Override
    public String toString() {
        // A null mText prints as "null" through string concatenation.
        return "NativeTextComparisonOperation{" +
                "mAction=" + mAction +
                ",mText=" + mText +
                ",mOriginalTextBlocks=" + mOriginalTextBlocks +
                ",mChangedTextBlocks=" + mChangedTextBlocks +
                "}";
    }
}
