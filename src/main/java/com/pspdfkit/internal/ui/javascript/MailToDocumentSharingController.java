/*
 * Shares a prepared PDF by email for a JavaScript mail request. After the parent sharing
 * controller reports the document ready, onDocumentPrepared attaches the document Uri, fills in
 * recipients, subject and body from the stored JsMailParams, and opens a chooser for a mailto
 * SENDTO intent. It does nothing if there is no context or no activity can be resolved from it.
 */
package com.pspdfkit.internal.ui.javascript;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pspdfkit.document.sharing.DefaultDocumentSharingController;
import com.pspdfkit.internal.document.javascript.JsMailParams;
import com.pspdfkit.internal.utilities.ViewUtils;

import java.util.ArrayList;

import unnamed.fj5;
import unnamed.l55;

final class MailToDocumentSharingController extends DefaultDocumentSharingController {
    /**
     * Fixed at construction and read only when the document is ready.
     */
    private final JsMailParams mailParams;

    public MailToDocumentSharingController(Context context, JsMailParams mailParams) {
        super(context);
        this.mailParams = mailParams;
    }

    public final JsMailParams getMailParams() {
        return this.mailParams;
    }

    @Override // com.pspdfkit.document.sharing.DefaultDocumentSharingController
    public void onDocumentPrepared(Uri documentUri) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // Without an activity the share is abandoned silently, with no error reported.
        Activity activity = ViewUtils.getActivity(context);
        if (activity == null) {
            return;
        }
        l55 activityBuilder = new l55(activity);
        ((Intent) activityBuilder.p).setType("application/pdf");
        // The builder's attachment list may not exist yet, so it is created and stored back before
        // the document Uri is added.
        ArrayList<Uri> streams = (ArrayList) activityBuilder.q;
        if (streams == null) {
            streams = new ArrayList<>();
            activityBuilder.q = streams;
        }
        streams.add(documentUri);
        // Recipient lists are separated by ';'.
        String to = this.mailParams.getTo();
        // Starts as an empty array so the extra is still set when the field is null, instead of
        // being left out.
        String[] toRecipients = new String[0];
        if (to != null) {
            Object[] toParts = fj5.P(to, new String[]{";"}).toArray(new String[0]);
            // A null result from the conversion falls back to an empty array, so the extra never
            // receives null.
            toRecipients = toParts != null ? (String[]) toParts : new String[0];
        }
        activityBuilder.r("android.intent.extra.EMAIL", toRecipients);
        String bcc = this.mailParams.getBcc();
        String[] bccRecipients = new String[0];
        if (bcc != null) {
            Object[] bccParts = fj5.P(bcc, new String[]{";"}).toArray(new String[0]);
            bccRecipients = bccParts != null ? (String[]) bccParts : new String[0];
        }
        activityBuilder.r("android.intent.extra.BCC", bccRecipients);
        String cc = this.mailParams.getCc();
        String[] ccRecipients = new String[0];
        if (cc != null) {
            Object[] ccParts = fj5.P(cc, new String[]{";"}).toArray(new String[0]);
            ccRecipients = ccParts != null ? (String[]) ccParts : new String[0];
        }
        activityBuilder.r("android.intent.extra.CC", ccRecipients);
        String subject = this.mailParams.getSubject();
        // A null subject or message becomes an empty string, so both extras are always present.
        if (subject == null) {
            subject = "";
        }
        ((Intent) activityBuilder.p).putExtra("android.intent.extra.SUBJECT", subject);
        String message = this.mailParams.getMessage();
        CharSequence text = message != null ? message : "";
        ((Intent) activityBuilder.p).putExtra("android.intent.extra.TEXT", text);
        Intent intent = activityBuilder.u();
        // Action and data are replaced after building, so only apps that handle the mailto scheme
        // match the intent.
        intent.setAction("android.intent.action.SENDTO");
        intent.setData(Uri.parse("mailto:"));
        // The chooser has no title and is started from the original context, not from the resolved
        // activity.
        context.startActivity(Intent.createChooser(intent, null));
    }
}
