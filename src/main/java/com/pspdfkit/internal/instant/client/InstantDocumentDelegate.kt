/*
 * Passes each sync-cycle callback of the native layer to annotationSyncDelegate, and does nothing
 * while that is null. Listener notifications go through notify, which posts them to the main
 * thread and drops them until document is set. Applying the server's changes is the one callback
 * that blocks: the layer's calling thread waits in runBlocking until the sync delegate finishes or
 * the timeout passes. Reauthentication results skip the sync delegate and go straight to the
 * listeners; a failure is first converted to an InstantException.
 */
package com.pspdfkit.internal.instant.client

import android.os.Handler
import android.os.Looper
import com.pspdfkit.instant.document.InstantPdfDocument
import com.pspdfkit.instant.exceptions.InstantException
import com.pspdfkit.instant.internal.jni.NativeInstantError
import com.pspdfkit.instant.internal.jni.NativeProgressReporter
import com.pspdfkit.instant.internal.jni.NativeServerChangeApplicator
import com.pspdfkit.instant.internal.jni.NativeServerDocumentLayer
import com.pspdfkit.instant.internal.jni.NativeServerDocumentLayerDelegate
import com.pspdfkit.instant.internal.jni.NativeSyncRequestType
import com.pspdfkit.internal.instant.core.NativeConverters
import com.pspdfkit.instant.listeners.InstantDocumentListener
import com.pspdfkit.utils.PdfLog
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

/** 5000 ms equals five seconds for applying changes. */
private const val APPLY_CHANGES_TIMEOUT_MS = 5000L
private const val LOG_TAG = "Nutri.InstDocDelegate"

/**
 * Hears the layer's sync cycles and hands them to the document's annotation sync; tells the
 * document's listeners of them on the main thread.
 */
class InstantDocumentDelegate : NativeServerDocumentLayerDelegate() {
    /**
     * Volatile so the threads the layer calls back on see the latest value; while it is null,
     * every sync callback below is a no-op.
     */
    @Volatile var annotationSyncDelegate: AnnotationSyncDelegate? = null
    /**
     * Set once the document exists; until then notify drops every notification, so earlier events
     * reach no listener.
     */
    @Volatile var document: InstantPdfDocument? = null
    /**
     * A copy-on-write list: the loop in notify iterates a snapshot, so adding or removing a
     * listener meanwhile cannot break it, and addIfAbsent keeps a listener added twice from being
     * called twice.
     */
    private val listeners = CopyOnWriteArrayList<InstantDocumentListener>()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun addInstantDocumentListener(listener: InstantDocumentListener) {
        listeners.addIfAbsent(listener)
    }

    fun removeInstantDocumentListener(listener: InstantDocumentListener) {
        listeners.remove(listener)
    }

    private fun notify(action: (InstantDocumentListener, InstantPdfDocument) -> Unit) {
        // The document is read once here, so the posted task uses it even if the field changes
        // before the task runs; the listener list, by contrast, is read only when the task runs.
        val document = document ?: return
        mainHandler.post { listeners.forEach { action(it, document) } }
    }

    /**
     * documentState is read on the main thread when the task runs, not when it is posted.
     */
    fun notifyDocumentStateChanged() = notify { listener, document -> listener.onDocumentStateChanged(document, document.documentState) }

    fun notifySyncStarted() = notify { listener, document -> listener.onSyncStarted(document) }

    fun notifySyncFinished() = notify { listener, document -> listener.onSyncFinished(document) }

    fun notifySyncError(error: InstantException) = notify { listener, document -> listener.onSyncError(document, error) }

    override fun didBeginSyncCycle(layer: NativeServerDocumentLayer) {
        annotationSyncDelegate?.didBeginSyncCycle(layer)
    }

    override fun didBeginTransfer(
        layer: NativeServerDocumentLayer,
        requestType: NativeSyncRequestType,
        pushProgress: NativeProgressReporter,
        pullProgress: NativeProgressReporter,
    ) {
        annotationSyncDelegate?.didBeginTransfer(layer, requestType, pushProgress, pullProgress)
    }

    override fun didBeginReceivingData(layer: NativeServerDocumentLayer) {
        annotationSyncDelegate?.didBeginReceivingData(layer)
    }

    /** The layer waits while the changes are applied, at most five seconds. */
    override fun wantsToApplyChanges(layer: NativeServerDocumentLayer, applicator: NativeServerChangeApplicator) {
        val delegate = annotationSyncDelegate ?: return
        try {
            // If the call is still running after APPLY_CHANGES_TIMEOUT_MS, withTimeout cancels it
            // and throws a TimeoutCancellationException, which the catch below takes like any
            // other failure.
            runBlocking { withTimeout(APPLY_CHANGES_TIMEOUT_MS) { delegate.wantsToApplyChanges(layer, applicator) } }
        } catch (e: Exception) {
            // The failure is only logged: the layer's callback returns normally and no listener is
            // told.
            PdfLog.e(LOG_TAG, e, "Applying the server's changes failed.")
        }
    }

    override fun didFinishSyncing(layer: NativeServerDocumentLayer) {
        annotationSyncDelegate?.didFinishSyncing(layer)
    }

    override fun didFailSyncing(layer: NativeServerDocumentLayer, error: NativeInstantError) {
        annotationSyncDelegate?.didFailSyncing(layer, error)
    }

    override fun didFinishReauthentication(layer: NativeServerDocumentLayer, jwt: String) =
        notify { listener, document -> listener.onAuthenticationFinished(document, jwt) }

    override fun didFailReauthentication(layer: NativeServerDocumentLayer, error: NativeInstantError) {
        // Converted once, before posting, so every listener gets the same exception.
        val exception = NativeConverters.convertNativeInstantErrorToInstantException(error)
        notify { listener, document -> listener.onAuthenticationFailed(document, exception) }
    }
}
