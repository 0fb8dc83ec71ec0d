package com.pspdfkit.internal.annotations.actions.executors

import com.pspdfkit.annotations.actions.ActionSender
import com.pspdfkit.annotations.actions.RenditionAction
import com.pspdfkit.internal.views.document.DocumentView
import com.pspdfkit.utils.PdfLog
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

/**
 * Handles executing rendition actions on open documents.
 *
 */
internal class RenditionActionExecutor(internal val documentView: DocumentView) : ActionExecutor<RenditionAction> {
    override fun executeAction(action: RenditionAction, sender: ActionSender?): Boolean {
        val document = documentView.document ?: return false

        // Start coroutine for finding the annotation and executing the action on the corresponding screen annotation view.
        documentView.coroutineScope.launch {
            try {
                // If there is no screen annotation, no page view or no media player, the action is
                // dropped without any log.
                val screenAnnotation = action.getScreenAnnotationAsync(document) ?: return@launch
                val pageView = documentView.getChildWithPageIndex(screenAnnotation.pageIndex) ?: return@launch
                // Get media player and execute the requested action.
                pageView.mediaPlayer?.executeRenditionAction(action)
            } catch (exception: CancellationException) {
                throw exception
            } catch (exception: Throwable) {
                // Every non-cancellation failure logs this same message, whatever its actual
                // cause.
                PdfLog.e("Nutri.RenditionActExec", "Trying to execute RenditionAction not pointing to any Screen annotation.")
            }
        }
        // True is returned even when nothing ends up being played.
        return true
    }
}
