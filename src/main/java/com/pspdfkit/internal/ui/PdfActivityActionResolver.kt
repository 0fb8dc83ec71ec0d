package com.pspdfkit.internal.ui

import android.content.Context
import androidx.lifecycle.lifecycleScope
import com.pspdfkit.annotations.actions.Action
import com.pspdfkit.annotations.actions.ActionType
import com.pspdfkit.annotations.actions.GoToEmbeddedAction
import com.pspdfkit.annotations.actions.NamedAction
import com.pspdfkit.configuration.activity.PdfActivityConfiguration
import com.pspdfkit.document.DocumentActionListener
import com.pspdfkit.document.files.EmbeddedFile
import com.pspdfkit.document.sharing.DocumentSharingProviderProcessor
import com.pspdfkit.ui.PSPDFKitViews
import com.pspdfkit.ui.PdfActivity
import com.pspdfkit.ui.PdfActivityIntentBuilder
import kotlinx.coroutines.launch

/**
 * Returns true only for the named and embedded-file actions it claims; every other action type
 * returns false.
 */
internal class PdfActivityActionResolver(private val activity: PdfUiImpl) : DocumentActionListener {
    override fun onExecuteAction(action: Action): Boolean {
        return when (action.type) {
            ActionType.NAMED -> executeNamedAction(action as NamedAction)
            ActionType.GOTO_EMBEDDED -> executeGoToEmbedded(action as GoToEmbeddedAction)
            else -> false
        }
    }

    private fun executeGoToEmbedded(action: GoToEmbeddedAction): Boolean {
        // We only handle embedded file actions that open in a new window.
        if (!action.isNewWindow) {
            return false
        }
        // Missing fragment, document or file name returns false, so the action is not claimed.
        val fragment = activity.fragment ?: return false
        val document = fragment.document ?: return false
        val fileName = action.pdfPath
        if (fileName.isNullOrEmpty()) {
            return false
        }

        // True is returned before the lookup finishes, so a file that isn't found is silently
        // ignored. The lookup is tied to the fragment's lifecycle.
        fragment.lifecycleScope.launch {
            // Look up the embedded file by its name and open it at the action's target page.
            val embeddedFile = document.embeddedFilesProvider.getEmbeddedFileWithFileNameAsync(fileName, true)
            if (embeddedFile != null) {
                openEmbeddedFile(embeddedFile, action.pageIndex)
            }
        }
        return true
    }

    private fun executeNamedAction(action: NamedAction): Boolean {
        when (action.namedActionType) {
            // Toggling means a second search or outline action closes the open view.
            NamedAction.NamedActionType.FIND, NamedAction.NamedActionType.SEARCH ->
                activity.views.toggleView(PSPDFKitViews.Type.VIEW_SEARCH)
            NamedAction.NamedActionType.OUTLINE ->
                activity.views.toggleView(PSPDFKitViews.Type.VIEW_OUTLINE)
            NamedAction.NamedActionType.PRINT -> activity.showPrintDialog()
            NamedAction.NamedActionType.SAVEAS -> activity.showSaveAsDialog()
            else -> return false
        }

        return true
    }

    /**
     * The target page index replaces the configured start page. All other settings carry over from
     * the current configuration.
     */
    private suspend fun openEmbeddedFile(file: EmbeddedFile, pageIndex: Int) {
        val context: Context = activity.hostingActivity
        // Prepare the embedded file for sharing so it can be opened through a URI.
        val externalUri = DocumentSharingProviderProcessor.prepareEmbeddedFileForSharing(context, file)
        // Construct a sub-document configuration based on the top-level document configuration, overwriting the page index with the target one.
        val configuration = PdfActivityConfiguration.Builder(activity.configuration).page(pageIndex).build()

        val intentBuilder =
            PdfActivityIntentBuilder.fromUri(context, externalUri).configuration(configuration)

        if (context is PdfActivity) {
            // When started from a PDF activity, open the file in the same activity class.
            intentBuilder.activityClass(context.javaClass)
        }
        context.startActivity(intentBuilder.build())
    }
}
