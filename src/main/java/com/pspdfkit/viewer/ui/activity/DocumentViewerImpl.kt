/*
 * Opens documents in the viewer activity. A file is first recorded as viewed in the document store
 * and then turned into a file URI, while a URI is passed straight through. Both paths build a
 * themed activity configuration from the stored preferences and start the activity.
 */
package com.pspdfkit.viewer.ui.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.ContextThemeWrapper
import com.pspdfkit.configuration.activity.PSPDFActivityConfiguration
import com.pspdfkit.ui.PSPDFActivity
import com.pspdfkit.viewer.R
import com.pspdfkit.viewer.internal.DocumentStore
import com.pspdfkit.viewer.utils.getPageFitModeFromPreferences
import com.pspdfkit.viewer.utils.getScrollDirectionFromPreferences
import com.pspdfkit.viewer.utils.getScrollModeFromPreferences
import java.io.File

/**
 * The implementation for the document viewer.
 */
class DocumentViewerImpl(val documentStore: DocumentStore) : DocumentViewer {
    override fun viewDocumentFromUri(context: Context, uri: Uri) {
        launchViewerWithUri(context, uri);
    }

    override fun viewDocumentFromFile(context: Context, file: File) {
        // Only this file path marks the document as viewed; launches from a URI leave the store
        // unchanged.
        documentStore.markDocumentViewed(file)
        val uri = Uri.fromFile(file)
        launchViewerWithUri(context, uri)
    }

    private fun themedContext(context: Context): ContextThemeWrapper = ContextThemeWrapper(context, R.style.Theme_PSPDFKit_Viewer);

    /**
     * The default builder wraps the caller's context in the viewer theme, but the preference
     * lookups below read from the unwrapped context.
     */
    private fun launchViewerWithUri(context: Context, uri: Uri, password: String? = null, builder: PSPDFActivityConfiguration.Builder = PSPDFActivityConfiguration.Builder(themedContext(context), "YOUR_LICENSE_KEY")) {
        builder.scrollDirection(getScrollDirectionFromPreferences(context))
        builder.scrollMode(getScrollModeFromPreferences(context))
        builder.fitMode(getPageFitModeFromPreferences(context))

        val intent = PSPDFActivity.IntentBuilder
                .fromUri(context, uri, builder.build())
                .password(password)
                .activity(ViewerActivity::class.java)
                .build()

        // The new-document flag needs API 21, so on older devices the viewer opens in the caller's
        // task.
        if (Build.VERSION.SDK_INT >= 21) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
        }

        context.startActivity(intent)
    }
}
