/*
 * Adapts the host's page lookup to a one-argument Function1, binding a fixed page index so each
 * call resolves the laid-out page at that index in the given view.
 */
package com.pspdfkit.internal.ui;

import com.pspdfkit.internal.views.document.DocumentView;

import kotlin.jvm.functions.Function1;

public final class PageIndexZoomCallback implements Function1 {
    public final PdfUiImpl.PageZoomHost host;
    public final int pageIndex;

    public PageIndexZoomCallback(PdfUiImpl.PageZoomHost host, int pageIndex) {
        this.host = host;
        this.pageIndex = pageIndex;
    }

    @Override
    public final Object invoke(Object view) {
        // The argument must be a DocumentView; any other type throws ClassCastException at this
        // cast.
        return PdfUiImpl.PageZoomHost.laidOutPageAt(this.host, this.pageIndex, (DocumentView) view);
    }
}
