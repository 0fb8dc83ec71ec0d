package com.pspdfkit.internal.ui

import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.contract.ActivityResultContracts
import com.pspdfkit.document.editor.FilePicker
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The system's document picker, which creates the PDF file that a document is saved to. It is
 * registered with the activity (or fragment) when it is created, as its result contracts must be.
 */
internal class DocumentFilePicker(activity: ActivityResultCaller) : FilePicker {
    private var pending: Continuation<Uri?>? = null

    private val launcher = activity.registerForActivityResult(ActivityResultContracts.CreateDocument("application/pdf")) { uri ->
        pending?.resume(uri)
        pending = null
    }

    private val openLauncher = activity.registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        pending?.resume(uri)
        pending = null
    }

    /** [action] is `Intent.ACTION_CREATE_DOCUMENT` (a new PDF file), or `Intent.ACTION_OPEN_DOCUMENT` (a PDF to read). */
    override suspend fun getDestinationUri(action: String, fileName: String?): Uri? =
        suspendCancellableCoroutine { continuation ->
            pending = continuation
            continuation.invokeOnCancellation { pending = null }
            if (action == Intent.ACTION_OPEN_DOCUMENT) {
                openLauncher.launch(arrayOf("application/pdf"))
                return@suspendCancellableCoroutine
            }
            val name = fileName?.takeIf { it.isNotEmpty() } ?: "document"
            launcher.launch(if (name.endsWith(".pdf", ignoreCase = true)) name else "$name.pdf")
        }
}
