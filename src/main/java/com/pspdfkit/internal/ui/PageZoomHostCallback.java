package com.pspdfkit.internal.ui;

import com.pspdfkit.internal.views.document.DocumentView;

import unnamed.DocumentViewFunction;

/**
 * Adapts the host's zoom computation to DocumentViewFunction. The argument must be a DocumentView.
 */
public final class PageZoomHostCallback implements DocumentViewFunction {
    public final PdfUiImpl.PageZoomHost host;

    public PageZoomHostCallback(PdfUiImpl.PageZoomHost pageZoomHost) {
        this.host = pageZoomHost;
    }

    @Override
    public final Object invoke(Object obj) {
        return PdfUiImpl.PageZoomHost.computeZoom$lambda$45(this.host, (DocumentView) obj);
    }
}
