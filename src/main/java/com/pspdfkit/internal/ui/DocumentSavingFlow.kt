/*
 * Saves the PDF document to a location chosen through the FilePicker. performSave either opens a
 * sharing dialog, when PDF creation is licensed, or goes straight to saveDocument with default
 * options. saveDocument launches a main-thread coroutine that obtains a destination URI.
 * writeDocumentTo then prepares an intermediate copy on a background dispatcher, copies it to the
 * destination and deletes the intermediate. The activity is shared state that onAttach and
 * onDetach swap, so every UI step re-reads it and skips dialogs and the listener while detached.
 */
package com.pspdfkit.internal.ui

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.DocumentsContract
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.pspdfkit.R
import com.pspdfkit.document.PdfDocument
import com.pspdfkit.document.editor.FilePicker
import com.pspdfkit.document.sharing.DocumentSharingProvider
import com.pspdfkit.document.sharing.DocumentSharingProviderProcessor
import com.pspdfkit.document.sharing.ShareAction
import com.pspdfkit.document.sharing.SharingOptions
import com.pspdfkit.internal.Modules
import com.pspdfkit.internal.jni.NativeLicenseFeatures
import com.pspdfkit.internal.utilities.FileUtils
import com.pspdfkit.internal.utilities.PresentationUtils
import com.pspdfkit.ui.dialog.DocumentSharingDialog
import com.pspdfkit.ui.dialog.DocumentSharingDialogConfiguration
import com.pspdfkit.ui.dialog.DocumentSharingDialogFactory
import com.pspdfkit.ui.document.editor.DocumentEditorProgressDialog
import com.pspdfkit.utils.PdfLog
import java.io.File
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DocumentSavingFlow(
    private var activity: FragmentActivity?,
    val document: PdfDocument,
    private val documentSharingDialogFactory: DocumentSharingDialogFactory?,
    private val shareAction: ShareAction,
    private val currentPage: Int,
    private val documentName: String?,
    private val filePicker: FilePicker,
    private val listener: OnDocumentSavedListener?,
) {
    private companion object {
        const val TAG = "Nutri.DocumentSaving"

        /**
         * Best-effort removal of the destination. Document URIs go through DocumentsContract and
         * file-scheme URIs through File, while any other URI is left in place. All exceptions are
         * logged instead of thrown, so cleanup never replaces the error that triggered it.
         */
        fun deleteDestination(context: Context, uri: Uri) {
            try {
                when {
                    DocumentsContract.isDocumentUri(context, uri) -> {
                        val deleted = DocumentsContract.deleteDocument(context.contentResolver, uri)
                        if (!deleted) {
                            PdfLog.w(TAG, "Could not delete the partially written document at %s.", uri)
                        }
                    }

                    ContentResolver.SCHEME_FILE == uri.scheme -> {
                        val file = uri.path?.let(::File)
                        if (file != null && file.exists() && !file.delete()) {
                            PdfLog.w(TAG, "Could not delete the partially written document at %s.", file)
                        }
                    }
                }
            } catch (e: Exception) {
                PdfLog.w(TAG, e, "Could not delete the partially written document at %s.", uri)
            }
        }

        /**
         * Maps the prepared URI back to a file in the shared file directory by its last path
         * segment. For example, a URI ending in "report.pdf" maps to that name inside the
         * directory. A URI with no last segment is ignored, and failures are only logged.
         */
        fun deletePreparedDocument(context: Context, uri: Uri) {
            try {
                val fileName = uri.lastPathSegment ?: return
                val preparedDocument = File(DocumentSharingProvider.getSharedFileDirectory(context), fileName)
                if (preparedDocument.exists() && !preparedDocument.delete()) {
                    PdfLog.w(TAG, "Could not delete the intermediate document at %s.", preparedDocument)
                }
            } catch (e: Exception) {
                PdfLog.w(TAG, e, "Could not delete the intermediate document for %s.", uri)
            }
        }
    }

    interface OnDocumentSavedListener {
        fun onDocumentSaved(fileUri: Uri)
    }

    /**
     * True from show or restore until the dialog listener reports accept or dismiss. It is only
     * written by this class.
     */
    var isShowingSharingDialog = false
        private set

    private val progressDialog = DocumentEditorProgressDialog()
    /**
     * SupervisorJob keeps one failed save from cancelling the scope for later saves.
     * Dispatchers.Main keeps the dialog and listener calls on the main thread.
     */
    private val savingScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var savingJob: Job? = null

    /**
     * Cancels any running save. It is used before starting a new one and by dismiss.
     */
    private fun disposeSaving() {
        savingJob?.cancel()
        savingJob = null
    }

    /**
     * Both callbacks clear the dialog flag, and only accept starts a save with the chosen options.
     */
    private fun getDocumentSharingDialogListener(): DocumentSharingDialog.SharingDialogListener {
        return object : DocumentSharingDialog.SharingDialogListener {
            override fun onAccept(options: SharingOptions) {
                isShowingSharingDialog = false
                saveDocument(options)
            }

            override fun onDismiss() {
                isShowingSharingDialog = false
            }
        }
    }

    private fun saveDocument(options: SharingOptions) {
        val activity = activity ?: return
        // A null or empty name in the options falls back to the document title.
        val fileName = if (!TextUtils.isEmpty(options.documentName)) {
            options.documentName!!
        } else {
            PresentationUtils.getDocumentTitle(activity, document)
        }
        // The application context is handed to background work instead of the activity, which may
        // be detached meanwhile.
        val context = activity.applicationContext

        // Cancelling first keeps at most one save job running.
        disposeSaving()
        savingJob = savingScope.launch {
            val fileUri = try {
                val destinationUri = filePicker.getDestinationUri(Intent.ACTION_CREATE_DOCUMENT, fileName)
                // On a null destination the flow ends without an error dialog.
                if (destinationUri == null) {
                    progressDialog.dismiss()
                    return@launch
                }

                // Reads the current activity rather than the captured one, since it may have been
                // detached or replaced while the destination was chosen.
                this@DocumentSavingFlow.activity?.let { activity ->
                    progressDialog.showIndeterminateProgressDialog(activity, R.string.pspdf__saving)
                }

                destinationUri.also {
                    writeDocumentTo(context, options, fileName, it)
                }
            } catch (ce: CancellationException) {
                throw ce
            } catch (t: Throwable) {
                PdfLog.e(TAG, t, "Document couldn't be saved.")

                this@DocumentSavingFlow.activity?.let { activity ->
                    progressDialog.showErrorDialog(activity, R.string.pspdf__document_could_not_be_saved)
                }
                return@launch
            }

            // This is a separate try, so failures after a successful write are only logged and
            // never shown as a save error.
            try {
                progressDialog.dismiss()
                Modules.getAnalytics()
                    .event("share")
                    .addString("action", shareAction.name)
                    .send()

                val listener = listener
                val activity = this@DocumentSavingFlow.activity
                // The listener only hears about the saved file while an activity is attached.
                if (listener != null && activity != null) {
                    listener.onDocumentSaved(fileUri)
                }
            } catch (ce: CancellationException) {
                throw ce
            } catch (t: Throwable) {
                PdfLog.e(TAG, t, "Document was saved, but the post-save handling failed.")
            }
        }
    }

    /**
     * Returns the destination URI once the prepared copy has been fully written there. It throws
     * on any failure, after removing the files it created.
     */
    private suspend fun writeDocumentTo(
        context: Context,
        options: SharingOptions,
        targetName: String,
        destinationUri: Uri,
    ): Uri {
        return withContext(Modules.getThreading().getBackgroundDispatcher(10)) {
            // The processor task is only requested with the PDF creation feature; otherwise, or
            // when the options yield no task, the plain prepare overload is used.
            val processorTask = if (Modules.getFeatures()
                .hasLicenseFeature(NativeLicenseFeatures.PDF_CREATION)
            ) {
                options.getProcessorTask(document)
            } else {
                null
            }

            val processedFileUri = if (processorTask == null) {
                DocumentSharingProviderProcessor.prepareDocumentForSharing(context, document, targetName)
            } else {
                DocumentSharingProviderProcessor.prepareDocumentForSharing(context, document, processorTask, targetName)
            }

            // Persists URI permissions for the destination before it is opened for writing.
            FileUtils.persistAndroidUriPermissions(context, true, destinationUri)

            // If the prepared file cannot be opened, it is deleted before the error propagates.
            val input = try {
                FileUtils.openInputStream(context, processedFileUri)
            } catch (e: Throwable) {
                deletePreparedDocument(context, processedFileUri)
                throw e
            }

            try {
                input.use { fileInput ->
                    var destinationWritten = false
                    // The flag is set only after a non-null output stream is opened. This way the
                    // destination is deleted only when it was actually opened for overwrite, not
                    // when opening it failed.
                    try {
                        // use closes the output stream even when copy throws, before the catch
                        // below runs.
                        FileUtils.openOutputStreamForOverwrite(context, destinationUri).use { fileOutput ->
                            if (fileOutput == null) {
                                throw IOException("Could not open $destinationUri for writing.")
                            }
                            destinationWritten = true
                            FileUtils.copy(fileInput, fileOutput)
                        }
                    } catch (e: Throwable) {
                        // Remove a partially written destination document.
                        if (destinationWritten) {
                            deleteDestination(context, destinationUri)
                        }
                        throw e
                    }
                }
            } catch (e: Throwable) {
                // On any write failure the intermediate is removed too, after the inner catch has
                // already removed the destination.
                deletePreparedDocument(context, processedFileUri)
                throw e
            }
            // The intermediate is also deleted on success, so only the destination keeps the saved
            // document.
            deletePreparedDocument(context, processedFileUri)
            destinationUri
        }
    }

    /**
     * Cancels a running save and hides the sharing dialog. Hiding only happens while an activity
     * is attached.
     */
    fun dismiss() {
        progressDialog.dismiss()
        disposeSaving()

        val activity = activity ?: return
        DocumentSharingDialog.hide(activity.supportFragmentManager)
    }

    fun onAttach(activity: FragmentActivity) {
        this.activity = activity
        // A sharing dialog still in the fragment manager after recreation gets a new listener, so
        // its accept and dismiss callbacks reach this flow again.
        if (DocumentSharingDialog.isVisible(activity.supportFragmentManager)) {
            DocumentSharingDialog.restore(activity.supportFragmentManager, getDocumentSharingDialogListener())
            isShowingSharingDialog = true
        }
    }

    /**
     * The save job keeps running. Only its UI steps and the listener are skipped until an activity
     * attaches again.
     */
    fun onDetach() {
        activity = null
        progressDialog.dismiss()
    }

    fun performSave() {
        val activity = activity ?: return
        // Without PDF creation no dialog is shown. A null documentName becomes "", which
        // saveDocument then replaces with the document title.
        if (!Modules.getFeatures().hasLicenseFeature(NativeLicenseFeatures.PDF_CREATION)) {
            saveDocument(SharingOptions(documentName ?: ""))
            return
        }

        DocumentSharingDialogConfiguration.Builder(activity, shareAction, document, currentPage).also { builder ->
            documentName?.takeIf { it.isNotEmpty() }?.let { builder.initialDocumentName(it) }
            builder.setSavingFlow(true, activity)
            builder.setInitialPagesSpinnerAllPages(true)
            val sharingDialog = documentSharingDialogFactory?.createDocumentSharingDialog()
            // The flag is set before showing, so it already reads true if the dialog callbacks
            // fire immediately.
            isShowingSharingDialog = true
            DocumentSharingDialog.show(
                sharingDialog,
                activity.supportFragmentManager,
                builder.build(),
                getDocumentSharingDialogListener(),
            )
        }
    }
}
