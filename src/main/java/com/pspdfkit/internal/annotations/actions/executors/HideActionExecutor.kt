/*
 * Shows or hides the annotations that a hide action targets. executeAction needs the document view
 * to hold a document, then starts a coroutine on the fragment's lifecycle scope. That coroutine
 * resolves the target annotations and rewrites each one's flags. It then notifies the document
 * view once for the whole list. The method returns true as soon as the work is started; later
 * failures are only logged.
 */
package com.pspdfkit.internal.annotations.actions.executors

import androidx.lifecycle.lifecycleScope
import com.pspdfkit.annotations.AnnotationFlags
import com.pspdfkit.annotations.actions.ActionSender
import com.pspdfkit.annotations.actions.HideAction
import com.pspdfkit.internal.views.document.DocumentView
import com.pspdfkit.ui.PdfFragment
import com.pspdfkit.utils.PdfLog
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

/**
 * Handles executing hide actions on open documents.
 *
 */
internal class HideActionExecutor(private val fragment: PdfFragment, internal val documentView: DocumentView) :
    ActionExecutor<HideAction> {
    override fun executeAction(action: HideAction, sender: ActionSender?): Boolean {
        val document = documentView.document ?: return false
        // Start coroutine for calculating annotations and applying hide option.
        fragment.lifecycleScope.launch {
            try {
                val annotations = action.getAnnotationsAsync(document)
                for (annotation in annotations) {
                    // Flags are read into a local set, changed there, and written back through the
                    // setter so the change takes effect.
                    val annotationFlags = annotation.flags
                    // Clear the invisible and no-view flags.
                    annotationFlags.remove(AnnotationFlags.INVISIBLE)
                    // INVISIBLE and NOVIEW are always cleared. For example, an annotation with
                    // INVISIBLE and HIDDEN set, under an action whose shouldHide() is false, ends
                    // up with none of the three flags.
                    annotationFlags.remove(AnnotationFlags.NOVIEW)

                    // Set hide flag depending on specified action.
                    if (action.shouldHide()) {
                        annotationFlags.add(AnnotationFlags.HIDDEN)
                    } else {
                        annotationFlags.remove(AnnotationFlags.HIDDEN)
                    }

                    // Apply all flags.
                    annotation.flags = annotationFlags
                }

                // Notify document view about the changed annotations.
                documentView.notifyAnnotationsHaveChanged(annotations)
            } catch (exception: CancellationException) {
                // Cancellation is rethrown so the coroutine stops when the fragment's lifecycle
                // ends, and is not logged as an error.
                throw exception
            } catch (exception: Throwable) {
                // Other failures are only logged. Annotations changed before the failure keep
                // their new flags, and the document view is not notified.
                PdfLog.e("Nutri.HideActionExec", exception, "Error while executing hide action.")
            }
        }
        return true
    }
}
