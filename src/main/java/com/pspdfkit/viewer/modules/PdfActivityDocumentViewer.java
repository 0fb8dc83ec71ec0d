/*
 * Turns a document into a viewer intent on the calling thread and starts it on the main thread.
 * doViewDocument asks the configuration provider for a configuration built from a themed context,
 * the requested page and the file name. It passes that configuration to the subclass's
 * createViewIntent. It then posts a task to the main looper that calls setupAndStartIntent with
 * the license, name, intent and tab flag.
 */
package com.pspdfkit.viewer.modules;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.pspdfkit.configuration.activity.PdfActivityConfiguration;

public abstract class PdfActivityDocumentViewer<T> extends PublishingDocumentViewer<T> {
    private final PdfActivityConfigurationProvider configurationService;
    private final String pspdfkitLicense;

    public PdfActivityDocumentViewer(PdfActivityConfigurationProvider configurationService, String pspdfkitLicense) {
        this.configurationService = configurationService;
        this.pspdfkitLicense = pspdfkitLicense;
    }

    public abstract Intent createViewIntent(Context context, T document, PdfActivityConfiguration configuration, boolean externalViewIntent);

    @Override
    public final void doViewDocument(final Context context, T document, final boolean startAsNewTab, boolean externalViewIntent, Integer page) {
        final String fileName = getFileName(document);
        // page may be null and is passed to the provider unchanged.
        final Intent viewIntent = createViewIntent(context, document, this.configurationService.getConfiguration(DocumentViewerKt.themedContext(context), page, fileName), externalViewIntent);
        // The activity starts in a later main-thread task, so doViewDocument returns before the
        // intent is launched.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public final void run() {
                doViewDocument$lambda$0(context, PdfActivityDocumentViewer.this, fileName, viewIntent, startAsNewTab);
            }
        });
    }

    public final PdfActivityConfigurationProvider getConfigurationService() {
        return this.configurationService;
    }

    public abstract String getFileName(T document);

    public final String getPspdfkitLicense() {
        return this.pspdfkitLicense;
    }

    private static final void doViewDocument$lambda$0(Context context, PdfActivityDocumentViewer viewer, String fileName, Intent intent, boolean startAsNewTab) {
        DocumentViewerKt.setupAndStartIntent(context, viewer.pspdfkitLicense, fileName, intent, startAsNewTab);
    }
}
