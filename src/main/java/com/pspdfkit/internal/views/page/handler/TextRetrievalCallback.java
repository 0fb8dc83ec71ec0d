package com.pspdfkit.internal.views.page.handler;

import com.pspdfkit.datastructures.TextSelectionRectangles;

/**
 * Receives the text selection rectangles once they have been retrieved.
 */
public interface TextRetrievalCallback {
    void onResult(TextSelectionRectangles textSelectionRectangles);
}
