/*
 * Opens documents in ViewerActivity, either from a raw Uri or from a File model. Viewing a File
 * first records it in the DocumentStore and refreshes app shortcuts. Both paths then reach
 * launchViewerWithUri, which builds an activity configuration from saved preferences, wraps it in
 * an intent and starts it. On Lollipop and newer, that launch opens as a separate document task.
 */
package com.pspdfkit.viewer.modules

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.support.v4.app.h
import android.view.ContextThemeWrapper

import com.pspdfkit.configuration.activity.PSPDFActivityConfiguration
import com.pspdfkit.ui.PSPDFActivity
import com.pspdfkit.viewer.R
import com.pspdfkit.viewer.documents.shortcuts.AppShortcutManager
import com.pspdfkit.viewer.filesystem.model.File
import com.pspdfkit.viewer.ui.activity.ViewerActivity
import com.pspdfkit.viewer.utils.fileNameFromUri
import com.pspdfkit.viewer.utils.getPageFitModeFromPreferences
import com.pspdfkit.viewer.utils.getRememberLastViewedPageFromPreferences
import com.pspdfkit.viewer.utils.getScrollDirectionFromPreferences
import com.pspdfkit.viewer.utils.getScrollModeFromPreferences

internal class DocumentViewerImpl(val documentStore: DocumentStore, val appShortcutManager: AppShortcutManager) : DocumentViewer {
    companion object {
        /**
         * Intent extra key under which launchViewerWithUri stores the file name derived from the
         * Uri.
         */
        const val EXTRA_ACTIVITY_TASK_NAME = "filename"
    }

    /**
     * Does no bookkeeping, so unlike viewDocumentFromFile, the document is not marked as viewed
     * and shortcuts are not refreshed.
     */
    override fun viewDocumentFromUri(context: Context, uri: Uri) {
        launchViewerWithUri(context, uri)
    }

    override fun viewDocumentFromFile(context: Context, file: File) {
        val uri = file.uri

        // A file without a Uri is rejected before any state changes, so the store and shortcuts
        // are touched only for files that are then launched.
        if (uri == null) {
            throw IllegalArgumentException("Right now viewing of files that do not have a valid URI is not possible.")
        } else {
            documentStore.markDocumentViewed(file)
            appShortcutManager.refreshAppShortcuts()

            launchViewerWithUri(context, uri)
        }
    }

    /**
     * Used only to build the default configuration builder, so the caller's own context is left
     * unthemed.
     */
    private fun themedContext(context: Context): ContextThemeWrapper = ContextThemeWrapper(context, R.style.Theme_PSPDFKit_Viewer)

    /**
     * Launch viewer as new task on Lollipop devices and up.
     */
    private fun launchViewerWithUri(context: Context, uri: Uri, password: String? = null, builder: PSPDFActivityConfiguration.Builder = PSPDFActivityConfiguration.Builder(themedContext(context), "YOUR_PSPDFKIT_LICENSE_KEY")) {
        // The four preference-driven options are applied to any builder, including one passed in
        // by a caller, and override any values it already had.
        builder.scrollDirection(getScrollDirectionFromPreferences(context)).scrollMode(getScrollModeFromPreferences(context)).fitMode(getPageFitModeFromPreferences(context)).restoreLastViewedPage(getRememberLastViewedPageFromPreferences(context))

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            builder.useImmersiveMode(true)
        }

        val intent = PSPDFActivity.IntentBuilder.fromUri(context, uri, builder.build()).password(
                password).activity(ViewerActivity::class.java).build()
        intent.putExtra(EXTRA_ACTIVITY_TASK_NAME, fileNameFromUri(uri))

        // On Lollipop and up, the intent opens as a new document with custom open and exit
        // animations. On N and up, it also launches adjacent in multi-window mode. Older versions
        // get a plain start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT)
            }

            context.startActivity(intent, h.a(context, R.anim.activity_open_enter, R.anim.activity_open_exit).a())
        } else {
            context.startActivity(intent)
        }
    }
}
