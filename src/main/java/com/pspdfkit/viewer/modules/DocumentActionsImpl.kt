/*
 * Runs print, share and merge actions on viewer files and shows a delayed progress dialog while
 * they work. Print and share first store a pair of callbacks, then call loadDocument. It loads
 * through documentStore, runs the matching callback on the main thread and resets that callback to
 * a no-op. Merge adds the pages of all source documents to one PdfProcessorTask, processes it into
 * a cache temp file off the main thread, then copies that file into a numbered file in the target
 * directory. The actionInProgress flag makes each entry action return early while another runs.
 * currentActivity is set in onResume and cleared in onPause, and UI steps are skipped while it is
 * null.
 */
package com.pspdfkit.viewer.modules

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import com.pspdfkit.Nutrient
import com.pspdfkit.document.PdfDocument
import com.pspdfkit.document.printing.DocumentPrintManager
import com.pspdfkit.document.printing.PrintOptions
import com.pspdfkit.document.processor.NewPage
import com.pspdfkit.document.processor.PdfProcessor
import com.pspdfkit.document.processor.PdfProcessorTask
import com.pspdfkit.document.sharing.DefaultDocumentSharingController
import com.pspdfkit.document.sharing.DocumentSharingManager
import com.pspdfkit.document.sharing.ShareAction
import com.pspdfkit.document.sharing.SharingOptions
import com.pspdfkit.exceptions.NutrientNotInitializedException
import com.pspdfkit.viewer.filesystem.model.Directory
import com.pspdfkit.viewer.filesystem.model.File
import com.pspdfkit.viewer.shared.R
import com.pspdfkit.viewer.shared.utils.debug
import com.pspdfkit.viewer.utils.numberedFile

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.reactive.awaitLast
import kotlinx.coroutines.rx3.rxCompletable

class DocumentActionsImpl(val documentStore: DocumentStore) : DocumentActions {

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Because hideProgressDialog cancels the pending runnable, a load that finishes within 100 ms
     * never shows the dialog.
     */
    private val showProgressDialogDelayMs = 100L
    /**
     * Null between onPause and onResume, so callbacks that land in that gap skip their dialogs,
     * toasts, printing or sharing.
     */
    private var currentActivity: Context? = null
    /**
     * Set by an entry action and cleared only in the completion paths of loadDocument or the merge
     * chain.
     */
    private var actionInProgress: Boolean = false

    private var progressDialog: ProgressDialog? = null
    private var showProgressDialogRunnable: Runnable? = null
    /**
     * Replaced for each action and reset to a no-op after use, so a later load cannot re-run an
     * earlier print or share.
     */
    private var documentReadyAction: (document: PdfDocument) -> Unit = this::ignoreDocumentReady
    private var documentErrorAction: () -> Unit = this::noOpErrorAction

    override fun onPause() {
        this.currentActivity = null
        // The dialog is tied to the paused activity, so it is dropped here; onResume shows it
        // again if the action is still running.
        hideProgressDialog()
    }

    override fun onResume(activity: Activity) {
        this.currentActivity = activity
        // Re-show progress dialog if action is in progress.
        if (actionInProgress) {
            // If the action finished while paused, the flag is already false and no dialog comes
            // back.
            showProgressDialog(activity, activity.getString(com.pspdfkit.R.string.pspdf__loading))
        }
    }

    override fun printDocumentFromFile(fileToPrint: File) {
        if (actionInProgress) return
        actionInProgress = true

        // Callbacks must be set before loadDocument, which may call the error callback
        // synchronously when Nutrient is not initialized.
        documentReadyAction = { document -> printDocument(document) }
        documentErrorAction = { showPrintErrorToast() }

        loadDocument(fileToPrint)
    }

    /**
     * Shows the delayed dialog, checks initialization, then subscribes to the load; the
     * subscription handle is discarded, hence the suppressed lint check.
     */
    @SuppressLint("CheckResult")
    fun loadDocument(file: File) {
        currentActivity?.let {
            showProgressDialog(it, it.getString(com.pspdfkit.R.string.pspdf__loading))
        }

        try {
            Nutrient.ensureInitialized()
        } catch (exception: NutrientNotInitializedException) {
            // Hide dialog as that one has been shown already.
            documentErrorAction()
            // Reset so a later failing load does not show this action's error toast.
            documentErrorAction = this::noOpErrorAction
            hideProgressDialog()
            debug("Nutrient not initialized when trying to load document.", exception)
            actionInProgress = false

            // Return as we don't want to continue document loading and we already showed the error.
            return
        }

        // Results are moved to the main thread because both callbacks and the dialog touch UI.
        documentStore.getDocument(file)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ document ->
                    documentReadyAction(document)
                    documentReadyAction = this::ignoreDocument
                    hideProgressDialog()
                    actionInProgress = false
                }, { error ->
                    documentErrorAction()
                    documentErrorAction = this::noOpErrorAction
                    hideProgressDialog()
                    debug("Error while loading document.", error)
                    actionInProgress = false
                })
    }

    override fun shareDocumentFromFile(fileToShare: File) {
        if (actionInProgress) return
        actionInProgress = true
        documentReadyAction = { document -> shareDocument(document) }
        documentErrorAction = { showShareErrorToast() }
        loadDocument(fileToShare)
    }

    override fun mergeDocuments(filesToMerge: List<File>, directoryToSaveInto: Directory) {
        val activity = currentActivity
        // Merge needs an activity for the cache directory and strings, so it does nothing while
        // paused.
        if (activity == null || actionInProgress) return
        actionInProgress = true

        // Display progress dialog.
        showProgressDialog(activity, activity.getString(R.string.dialog_message_merging_progress))

        // Created synchronously on the calling thread; a null suffix makes Java use ".tmp".
        val temporaryFile = java.io.File.createTempFile("merged-document", null, activity.cacheDir)
        val fileNameForMergedDocument = activity.getString(R.string.file_name_merged_document)
        // Used as the source passed to andThen below, so it is subscribed only after processing
        // completes.
        val targetFile = directoryToSaveInto.numberedFile(fileNameForMergedDocument, ".pdf", false)

        // Running insert position across all documents: merging files of 3 and 2 pages inserts at
        // 0, 1, 2 and then 3, 4, keeping list order and then page order.
        var numberOfPagesProcessed = 0
        val task = PdfProcessorTask.empty()
        // concatMapSingle loads one document at a time in list order, which the running index
        // relies on; ignoreElements then emits the filled task once. For an empty list, the task
        // gets no pages.
        val combinedProcessTask = Flowable.fromIterable(filesToMerge)
                .concatMapSingle { file ->
                    // Load the document.
                    documentStore.getDocument(file)
                }.doOnNext { documentToMerge ->
                    // Create new pages in our document for all pages of external document.
                    (0 until documentToMerge.pageCount).forEach { pageIndex ->
                        task.addNewPage(NewPage.fromPage(documentToMerge, pageIndex).build(), numberOfPagesProcessed++)
                    }
                }.ignoreElements().andThen(Single.just(task))
        val combinedDocumentObtainTask = combinedProcessTask.flatMapCompletable { processTask ->
            // Asynchronously process the document.
            rxCompletable(Dispatchers.IO) {
                // awaitLast suspends until the processing Flowable emits its last item, so the
                // temp file is complete before the chain continues.
                PdfProcessor.processDocumentAsync(processTask, temporaryFile).awaitLast()
            }
        }.andThen(targetFile).flatMap {
            // The created file is closed by use once the copy ends.
            directoryToSaveInto.createFile(it)
        }.doOnSuccess { newFile ->
            try {
                // The temp file is deleted in finally whether or not the copy succeeds.
                newFile.use { mergedOutputStream ->
                    temporaryFile.inputStream().use { sourceStream ->
                        sourceStream.copyTo(mergedOutputStream)
                    }
                }
            } finally {
                // Remove the temporary file in any case.
                temporaryFile.delete()
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

        // Subscribe to all tasks and observe the result.
        combinedDocumentObtainTask
                .doOnError { error ->
                    actionInProgress = false
                    // Repeated here because a failure before the copy step leaves the temp file in
                    // place.
                    temporaryFile.delete()
                    hideProgressDialog()
                    // Uses whatever activity is current when the result arrives, which may differ
                    // from the one that started the merge.
                    currentActivity?.let { returningActivity ->
                        Toast.makeText(returningActivity, R.string.toast_message_merging_error, Toast.LENGTH_LONG).show()
                    }
                    debug("Error while trying to merge documents.", error)
                }
                .doOnSuccess {
                    // Both handlers clear the flag and the dialog; the empty subscribe handlers
                    // exist only because these side effects do the work.
                    actionInProgress = false
                    hideProgressDialog()
                    currentActivity?.let { returningActivity ->
                        Toast.makeText(returningActivity, R.string.toast_message_merging_success, Toast.LENGTH_LONG).show()
                    }
                }
                .subscribe({ }, { })
    }

    /**
     * These no-op methods are the defaults and reset values, so the callbacks can always be
     * invoked without null checks.
     */
    private fun ignoreDocumentReady(document: PdfDocument) {
        // Do not do anything with document.
    }

    private fun noOpErrorAction() {
        // Do not do anything on error.
    }

    private fun ignoreDocument(document: PdfDocument) {
        // Do not do anything with the document.
    }

    private fun printDocument(document: PdfDocument) {
        currentActivity?.let { returningActivity ->
            DocumentPrintManager.get().print(returningActivity, document, PrintOptions(true))
        }
    }

    private fun showPrintErrorToast() {
        currentActivity?.let { returningActivity ->
            Toast.makeText(returningActivity, R.string.toast_error_while_printing, Toast.LENGTH_SHORT).show()
        }
    }

    private fun shareDocument(document: PdfDocument) {
        // Annotations are kept as they are in the shared document.
        currentActivity?.let { returningActivity ->
            DocumentSharingManager.shareDocument(
                    DefaultDocumentSharingController(returningActivity, ShareAction.SEND),
                    document, SharingOptions(PdfProcessorTask.AnnotationProcessingMode.KEEP))
        }
    }

    private fun showShareErrorToast() {
        currentActivity?.let { returningActivity ->
            Toast.makeText(returningActivity, R.string.toast_error_while_sharing, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Creation is posted and runs only if hideProgressDialog does not remove it within 100 ms; the
     * context is captured when the runnable is posted.
     */
    fun showProgressDialog(context: Context, message: String) {
        fun createAndShowProgressDialog() {
            progressDialog = ProgressDialog(context).apply {
                isIndeterminate = true
                setCancelable(false)
                setCanceledOnTouchOutside(false)
                setProgressStyle(ProgressDialog.STYLE_SPINNER)
                setMessage(message)
                show()
            }
        }

        // Delay showing the dialog.
        val runnable = Runnable { createAndShowProgressDialog() }
        handler.postDelayed(runnable, showProgressDialogDelayMs)
        showProgressDialogRunnable = runnable
    }

    fun hideProgressDialog() {
        // Cancels a scheduled but not yet shown dialog first, then dismisses one already shown;
        // calling this when neither exists does nothing.
        showProgressDialogRunnable?.let {
            handler.removeCallbacks(it)
            showProgressDialogRunnable = null
        }
        progressDialog?.let {
            it.dismiss()
            progressDialog = null
        }
    }
}
