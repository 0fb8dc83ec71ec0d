/*
 * Opens a collaboration server's document from the server URL and token in its intent, starts
 * listening to the server's changes once the document loads, and stops when the screen is
 * destroyed. createPdfFragment passes both extras and the configuration to an InstantPdfFragment,
 * which opens the document; onDocumentLoaded and onDestroy bracket the listening.
 */
package com.pspdfkit.instant.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.instant.document.InstantPdfDocument;
import com.pspdfkit.ui.PdfActivity;
import com.pspdfkit.ui.PdfFragment;

import java.util.Objects;

/**
 * The document screen of a collaboration server's document (see {@link InstantPdfActivityIntentBuilder}):
 * while it shows the document, the server's changes show and local changes are synced.
 */
public class InstantPdfActivity extends PdfActivity {
    public static final String PARAM_SERVER_URL = "Nutrient.InstantPdfActivity.ServerUrl";
    public static final String PARAM_JWT = "Nutrient.InstantPdfActivity.Jwt";

    @NonNull
    @Override
    protected PdfFragment createPdfFragment(@NonNull PdfActivityConfiguration configuration) {
        // requireNonNull throws a NullPointerException with this message when an extra is absent,
        // as with an intent not made by the builder.
        return InstantPdfFragment.newInstance(
                Objects.requireNonNull(getIntent().getStringExtra(PARAM_SERVER_URL), "No server url: use InstantPdfActivityIntentBuilder."),
                Objects.requireNonNull(getIntent().getStringExtra(PARAM_JWT), "No token: use InstantPdfActivityIntentBuilder."),
                configuration.getConfiguration());
    }

    @Nullable
    @Override
    public InstantPdfDocument getDocument() {
        return (InstantPdfDocument) super.getDocument();
    }

    @Override
    public void onDocumentLoaded(@NonNull PdfDocument document) {
        super.onDocumentLoaded(document);
        ((InstantPdfDocument) document).startListeningToServerChanges();
    }

    @Override
    protected void onDestroy() {
        InstantPdfDocument document = getDocument();
        // Null when no document has loaded, so there is nothing to stop.
        if (document != null) {
            document.stopListeningToServerChanges();
        }
        super.onDestroy();
    }
}
