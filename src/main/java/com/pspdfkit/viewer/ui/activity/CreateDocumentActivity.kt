package com.pspdfkit.viewer.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.pspdfkit.viewer.ErrorReporter
import com.pspdfkit.viewer.filesystem.connection.getRootDirectory
import com.pspdfkit.viewer.filesystem.connection.store.FileSystemConnectionStore
import com.pspdfkit.viewer.filesystem.connection.store.getConnectionWithIdentifier
import com.pspdfkit.viewer.filesystem.model.File
import com.pspdfkit.viewer.modules.FileDocumentViewer
import com.pspdfkit.viewer.shared.R
import com.pspdfkit.viewer.shared.utils.debug
import com.pspdfkit.viewer.ui.fragment.DocumentCreationFragment
import com.pspdfkit.viewer.ui.theme.BaseViewerActivity
import com.pspdfkit.viewer.utils.extractUriFromIntent
import com.pspdfkit.viewer.utils.toast
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import org.koin.android.ext.android.inject

/**
 * Activity that creates documents from images received with an ACTION_SEND or ACTION_EDIT intent.
 */
class CreateDocumentActivity : BaseViewerActivity(), DocumentCreationFragment.OnDocumentCreatedCallback {
    /**
     * The connection store for creating documents.
     */
    private val connectionStore: FileSystemConnectionStore by inject()

    /**
     * Viewer used to open created documents.
     */
    private val fileDocumentViewer: FileDocumentViewer by inject()

    /**
     * Reports errors.
     */
    private val errorReporter: ErrorReporter by inject()

    /**
     * The returned Disposable is not kept, hence the suppression. An intent without an extractable
     * URI creates nothing.
     */
    @SuppressLint("CheckResult")
    private fun createDocumentFromImage() {
        // Check if we are getting an image URI.
        intent.extractUriFromIntent()?.let { uri ->
            // Retrieve the connection and root folder for internal storage.
            connectionStore.getConnectionWithIdentifier("internal-documents").getRootDirectory()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ rootDirectory ->
                        // Launch the fragment that will handle the asynchronous document creation.
                        DocumentCreationFragment.createDocument(supportFragmentManager, DocumentCreationFragment.CreationType.URI, rootDirectory, uri, this)
                    }, {
                        // A missing connection or root directory is only reported here;
                        // onDocumentCreationFailed is not called, so no toast appears.
                        errorReporter.reportException(IllegalStateException("The internal files connection could not be retrieved for creating a document from an intent.", it))
                    })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Retrieve the shared image and create a new document from it.
        if (savedInstanceState == null && (intent.action == Intent.ACTION_SEND || intent.action == Intent.ACTION_EDIT)) {
            // A null MIME type makes this comparison false, so only intents with an image type
            // start creation; other SEND or EDIT intents do nothing.
            if (intent.type?.startsWith("image/") == true) {
                createDocumentFromImage()
            }
        }
    }

    /**
     * Called once creation succeeds; opens the new file with this activity as the context.
     */
    override fun onDocumentCreated(file: File) {
        fileDocumentViewer.viewDocument(this, file)
    }

    override fun onDocumentCreationFailed(throwable: Throwable?) {
        // Creation errors are logged and shown as a long toast; they are not passed to the error
        // reporter.
        debug("Error while creating document", throwable)
        toast(R.string.toast_error_while_creating_new_document, Toast.LENGTH_LONG)
    }
}
