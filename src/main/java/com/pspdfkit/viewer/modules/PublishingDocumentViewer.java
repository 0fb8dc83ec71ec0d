/*
 * Wraps a subclass's doViewDocument so that each viewed document is also emitted to a stream
 * observers can subscribe to.
 */
package com.pspdfkit.viewer.modules;

import android.content.Context;

import unnamed.ObservableStream;
import unnamed.PublishStream;

public abstract class PublishingDocumentViewer<T> implements DocumentViewer<T> {
    private final PublishStream viewDocumentSubject = new PublishStream();

    public abstract void doViewDocument(Context context, T document, boolean startAsNewTab, boolean externalViewIntent, Integer page);

    @Override
    public final ObservableStream observeViewedDocuments() {
        return this.viewDocumentSubject;
    }

    @Override
    public final void viewDocument(Context context, T document, boolean startAsNewTab, boolean externalViewIntent, Integer page) {
        // The document is emitted only after doViewDocument returns; if it throws, nothing is
        // published.
        doViewDocument(context, document, startAsNewTab, externalViewIntent, page);
        this.viewDocumentSubject.emit(document);
    }
}
