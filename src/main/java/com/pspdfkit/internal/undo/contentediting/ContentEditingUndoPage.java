/*
 * Page-level operations that content-editing undo relies on: giving the page index, moving and
 * resizing a text block to a point in PDF coordinates with an optional font size, and setting the
 * text selection and selected block.
 */
package com.pspdfkit.internal.undo.contentediting;

import android.graphics.PointF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.internal.contentediting.models.TextBlock;
import com.pspdfkit.internal.views.contentediting.ContentEditingListener;

public interface ContentEditingUndoPage extends ContentEditingListener {

    int getPageIndex();

    void moveAndResizeTextBlock(@NonNull TextBlock textBlock, @NonNull PointF targetPointInPdfCoordinates, @Nullable Float targetFontSize);

    void setSelectionToEditingWidget(int start, @Nullable Integer end);

    void setSelectedTextBlock(@Nullable String textBlockId);

}
