package com.pspdfkit.internal.ui;

import com.pspdfkit.internal.views.document.DocumentView;

import kotlin.jvm.functions.Function1;

/**
 * Adapts the host's zoom computation to Function1. The argument must be a DocumentView.
 */
public final class PageZoomHostCallback implements Function1 {
    public final PdfUiImpl.PageZoomHost host;

    public PageZoomHostCallback(PdfUiImpl.PageZoomHost host) {
        this.host = host;
    }

    @Override
    public final Object invoke(Object view) {
        return PdfUiImpl.PageZoomHost.laidOutMostVisiblePage(this.host, (DocumentView) view);
    }
}
