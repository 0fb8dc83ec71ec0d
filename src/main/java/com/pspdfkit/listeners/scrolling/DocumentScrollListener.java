/*
 * Callbacks for document scrolling: position, maximum offsets and visible extent, plus
 * scroll-state changes.
 */
package com.pspdfkit.listeners.scrolling;

public interface DocumentScrollListener {
    void onDocumentScrolled(int currentX, int currentY, int maxX, int maxY, int extentX, int extentY);

    void onScrollStateChanged(ScrollState scrollState);
}
