package com.pspdfkit.internal.annotations.actions.executors

import androidx.lifecycle.lifecycleScope
import com.pspdfkit.annotations.actions.ActionSender
import com.pspdfkit.annotations.actions.ResetFormAction
import com.pspdfkit.internal.views.document.DocumentView
import com.pspdfkit.ui.PdfFragment
import com.pspdfkit.utils.PdfLog
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * Executes actions of type [ResetFormAction].
 */
internal class ResetFormActionExecutor(

    /** The fragment whose lifecycle scope runs the action. */
    private val fragment: PdfFragment,

    /** The document view providing the document the action is executed on. */
    private val documentView: DocumentView
) : ActionExecutor<ResetFormAction> {

    override fun executeAction(action: ResetFormAction, sender: ActionSender?): Boolean {
        // Don't proceed if there is no PdfDocument available.
        val document = documentView.document ?: return false

        // Execute the action async.
        fragment.lifecycleScope.launch {
            try {
                val targetFormFields = action.getTargetFormFieldsAsync(document)
                document.formProvider.resetFormFields(targetFormFields, action.shouldExcludeFormFields())
            } catch (e: CancellationException) {
                // Rethrow cancellation so the coroutine ends with the fragment's lifecycle; the
                // Throwable catch below would otherwise swallow it.
                throw e
            } catch (e: Throwable) {
                PdfLog.e("Nutri.ResetFormActExec", e, "Error while resetting form fields.")
            }
        }
        // True only means the reset was launched. Any failure during the reset is only logged and
        // never reaches the caller.
        return true
    }
}
