/*
 * Runs a rich media execute action by looking up the rich media annotation it targets, then
 * passing the action to the media player of the page child view for that annotation's page. The
 * lookup and playback run in the document view's coroutine scope, so the returned true only means
 * a document was present.
 */
package com.pspdfkit.internal.annotations.actions.executors

import com.pspdfkit.annotations.actions.ActionSender
import com.pspdfkit.annotations.actions.RichMediaExecuteAction
import com.pspdfkit.internal.views.document.DocumentView
import com.pspdfkit.utils.PdfLog
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * Executes actions of type [RichMediaExecuteAction].
 */
internal class RichMediaExecuteActionExecutor(

    /** The document view providing the document and its pages the action is executed on. */
    private val documentView: DocumentView
) : ActionExecutor<RichMediaExecuteAction> {

    override fun executeAction(action: RichMediaExecuteAction, sender: ActionSender?): Boolean {
        // Don't proceed if there is no PdfDocument available.
        val document = documentView.document ?: return false

        documentView.coroutineScope.launch {
            try {
                // With no target annotation the coroutine ends quietly, without logging.
                val richMediaAnnotation = action.getRichMediaAnnotationAsync(document) ?: return@launch

                // A missing page child or media player also ends without effect.
                documentView.getChildWithPageIndex(richMediaAnnotation.pageIndex)
                    ?.mediaPlayer
                    ?.executeRichMediaExecuteAction(action)
            } catch (e: CancellationException) {
                // Rethrowing cancellation lets the scope cancel normally instead of logging it as
                // an error.
                throw e
            } catch (e: Throwable) {
                PdfLog.e(
                    "Nutri.RichMedExecActExe",
                    "Trying to execute RichMediaExecuteAction not pointing to any RichMedia annotation."
                )
            }
        }
        return true
    }
}
