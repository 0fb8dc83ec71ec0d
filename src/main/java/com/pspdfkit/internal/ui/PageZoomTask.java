package com.pspdfkit.internal.ui;

import com.pspdfkit.internal.views.document.DocumentView;

import unnamed.DocumentViewFunction;
import unnamed.PageState;
import unnamed.ViewportHolder;
import unnamed.ZoomState;

/**
 * Runnable that defers a page zoom step. It keeps the callback, view and states given at
 * construction and hands them unchanged to PageZoomHost when run.
 */
public final class PageZoomTask implements Runnable {
    public final DocumentViewFunction callback;
    public final DocumentView documentView;
    public final PageState pageState;
    public final ViewportHolder viewportHolder;
    public final ZoomState zoomState;

    public PageZoomTask(DocumentViewFunction function1, DocumentView documentView, PageState pageState, ViewportHolder viewportHolder, ZoomState zoomState) {
        this.callback = function1;
        this.documentView = documentView;
        this.pageState = pageState;
        this.viewportHolder = viewportHolder;
        this.zoomState = zoomState;
    }

    @Override
    public final void run() {
        PdfUiImpl.PageZoomHost.zoomPage$lambda$43(this.callback, this.documentView, this.pageState, this.viewportHolder, this.zoomState);
    }
}
