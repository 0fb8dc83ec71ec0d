/*
 * Wraps one deferred call to PageZoomHost.snapshotOrWaitForLayout as a Runnable, capturing all its
 * arguments at construction so the call can be posted and later run with the same callback, view
 * and state holders.
 */
package com.pspdfkit.internal.ui;

import com.pspdfkit.internal.views.document.DocumentView;

import androidx.core.util.Consumer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

public final class PageZoomTask implements Runnable {
    public final Function1 callback;
    public final DocumentView documentView;
    /**
     * Ref holders are passed by reference, so values the deferred call writes into them are seen
     * by whoever created this task.
     */
    public final Ref.IntRef pageState;
    public final Consumer viewportHolder;
    public final Ref.ObjectRef zoomState;

    public PageZoomTask(Function1 callback, DocumentView documentView, Ref.IntRef pageState, Consumer viewportHolder, Ref.ObjectRef zoomState) {
        this.callback = callback;
        this.documentView = documentView;
        this.pageState = pageState;
        this.viewportHolder = viewportHolder;
        this.zoomState = zoomState;
    }

    @Override
    public final void run() {
        PdfUiImpl.PageZoomHost.snapshotOrWaitForLayout(this.callback, this.documentView, this.pageState, this.viewportHolder, this.zoomState);
    }
}
