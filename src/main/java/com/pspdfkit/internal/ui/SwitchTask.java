/*
 * Packs three deferred actions into one Runnable type, choosing among them by a kind byte.
 */
package com.pspdfkit.internal.ui;

import com.pspdfkit.internal.views.document.DocumentView;

import kotlin.jvm.internal.Ref;

public final class SwitchTask implements Runnable {
    public final byte kind;
    public final Object first;
    public final Object second;

    /**
     * What the fields must hold depends on kind; a mismatch only shows up as a ClassCastException
     * when run executes.
     */
    public SwitchTask(Object first, Object second, byte kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        // Kinds 0 and 1 cover or uncover the document view, taking a DocumentView and an
        // ObjectRef; every other kind value reaches the default and treats the fields as a
        // PdfUiImpl and a listener.
        switch (this.kind) {
            case 0:
                PdfUiImpl.PageZoomHost.coverDocumentView((DocumentView) this.first, (Ref.ObjectRef) this.second);
                break;
            case 1:
                PdfUiImpl.PageZoomHost.uncoverDocumentView((DocumentView) this.first, (Ref.ObjectRef) this.second);
                break;
            default:
                PdfUiImpl.ThumbnailBarListener.setThumbnailBarListener((PdfUiImpl) this.first, (PdfUiImpl.ThumbnailBarListener) this.second);
                break;
        }
    }
}
