/*
 * Turns the Uri of a prepared copy into a chooser Intent. The Intent sends the PDF as a stream or
 * opens it for viewing, depending on the ShareAction, which is SEND by default. The context is
 * held weakly, so a share that finishes after the context is gone is dropped.
 */
package com.pspdfkit.document.sharing;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

/** Shares the prepared document through the system's chooser: sent to an app, or opened in one. */
public class DefaultDocumentSharingController implements DocumentSharingController {
    /**
     * Weak, so a pending share does not keep an Activity alive; getContext returns null once it
     * has been collected.
     */
    @NonNull private final WeakReference<Context> context;
    @NonNull private final ShareAction shareAction;

    public DefaultDocumentSharingController(@NonNull Context context) {
        this(context, ShareAction.SEND);
    }

    public DefaultDocumentSharingController(@NonNull Context context, @NonNull ShareAction shareAction) {
        this.context = new WeakReference<>(context);
        this.shareAction = shareAction;
    }

    @Nullable
    @Override
    public Context getContext() {
        return context.get();
    }

    @Override
    public void onDocumentPrepared(@NonNull Uri documentUri) {
        Context context = getContext();
        // No context is left to start from, so the prepared copy is not handed on.
        if (context == null) return;
        Intent intent;
        if (shareAction == ShareAction.VIEW) {
            intent = new Intent(Intent.ACTION_VIEW).setDataAndType(documentUri, "application/pdf");
        } else {
            intent = new Intent(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, documentUri);
        }
        // Lets the receiving app open the content Uri without holding permission to the sharing
        // provider itself.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, null);
        // Starting an activity from a context that is not an Activity requires a new task,
        // otherwise startActivity throws.
        if (!(context instanceof android.app.Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
