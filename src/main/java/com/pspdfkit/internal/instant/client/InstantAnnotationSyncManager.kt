package com.pspdfkit.internal.instant.client

import com.pspdfkit.instant.client.InstantProgress
import com.pspdfkit.instant.exceptions.InstantErrorCode
import com.pspdfkit.instant.exceptions.InstantSyncException
import com.pspdfkit.instant.internal.jni.NativeInstantError
import com.pspdfkit.instant.internal.jni.NativeProgressObserver
import com.pspdfkit.instant.internal.jni.NativeProgressReporter
import com.pspdfkit.instant.internal.jni.NativeServerChangeApplicator
import com.pspdfkit.instant.internal.jni.NativeServerDocumentLayer
import com.pspdfkit.instant.internal.jni.NativeSyncRequestHint
import com.pspdfkit.instant.internal.jni.NativeSyncRequestType
import com.pspdfkit.internal.instant.core.NativeConverters
import com.pspdfkit.internal.instant.document.InternalInstantPdfDocument
import com.pspdfkit.internal.instant.utilities.HelpersKt.shouldErrorPreventServerSync
import com.pspdfkit.utils.PdfLog
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

internal class InstantAnnotationSyncManager(
    private val document: InternalInstantPdfDocument,
) : AnnotationSyncDelegate {

    /** The descriptor associated with this manager's `InstantPdfDocument`. */
    private val instantDocumentDescriptor: InternalInstantDocumentDescriptor = document.instantDocumentDescriptor.internal
    /** The document's delegate instance. */
    private val documentDelegate: InstantDocumentDelegate = instantDocumentDescriptor.documentDelegate

    /** Whether a sync cycle is currently running, used by [stopSyncing]. */
    @Volatile
    private var isSyncCycleRunning: Boolean = false

    /** Channel will receive progress until the flow gets cancelled. */
    @Volatile
    private var instantProgressChannel: SendChannel<InstantProgress>? = null

    /** The current progress reporter or `NULL` if no sync involving the server as started. */
    private var progressReporter: NativeProgressReporter? = null

    /** A progress observer given to the current progress reporter. */
    private var progressObserver: NativeProgressObserver? = null

    init {
        documentDelegate.annotationSyncDelegate = this
    }

    fun syncAnnotationsAsync(hasRecentChanges: Boolean, shouldListenToChanges: Boolean): Flow<InstantProgress> = callbackFlow {
        // Only track one sync observer per `NativeServerDocumentLayer`
        closeProgressChannel()
        // Closing the previous channel with no cause ends the earlier collector's flow normally,
        // so only this collector receives progress from now on.
        instantProgressChannel = this
        startAnnotationSync(hasRecentChanges, shouldListenToChanges)

        awaitClose {
            // Only clear the field if it still holds this flow's channel, so a newer sync's
            // channel is not dropped when an older collector cancels.
            if (instantProgressChannel === this) instantProgressChannel = null
        }
    }

    /** Starts an annotation sync between the document and the server. */
    private fun startAnnotationSync(hasRecentChanges: Boolean, shouldListenToChanges: Boolean) {
        var requestHint = if (shouldListenToChanges) {
            NativeSyncRequestHint.LISTEN_FOR_UPDATES
        } else {
            NativeSyncRequestHint.FETCH_UPDATES
        }

        // Pending local changes take precedence: the request becomes PUSH_CHANGES even when
        // shouldListenToChanges is true.
        if (hasRecentChanges) requestHint = NativeSyncRequestHint.PUSH_CHANGES

        val error = instantDocumentDescriptor.nativeServerDocumentLayer.startSyncingWithHint(requestHint)
        error?.let { didFailSyncing(instantDocumentDescriptor.nativeServerDocumentLayer, it) }
    }

    /** Stop the active sync if there is such. */
    fun stopSyncing() {
        if (!isSyncCycleRunning) return
        instantDocumentDescriptor.nativeServerDocumentLayer.stopSyncing(false)
    }

    // region Annotation Sync Delegate

    override fun didBeginReceivingData(layer: NativeServerDocumentLayer) {
        documentDelegate.notifyDocumentStateChanged()
    }

    override fun didBeginSyncCycle(layer: NativeServerDocumentLayer) {
        isSyncCycleRunning = true
        documentDelegate.notifySyncStarted()
    }

    /**
     * Shares the monitor on this with resetSyncProgress, so the reporter and observer fields are
     * never read or updated halfway.
     */
    @Synchronized
    override fun didBeginTransfer(
        layer: NativeServerDocumentLayer,
        requestType: NativeSyncRequestType,
        pushProgress: NativeProgressReporter?,
        pullProgress: NativeProgressReporter,
    ) {
        // If this is something different than the initial progress reporter we bail out.
        if (progressReporter != null && progressReporter != pushProgress) return

        // The pull reporter is stored, so a later transfer is only followed when its push reporter
        // is this same object.
        progressReporter = pullProgress

        // Forward progress updates to async scope, if any
        instantProgressChannel?.let { channel ->
            val observer = AnnotationSyncProgressObserver(channel)
            // Kept so resetSyncProgress can detach it from the reporter when the cycle ends.
            progressObserver = observer
            pullProgress.addObserver(observer)
        }

        // Transfers that only listen for changes do not trigger a document state notification.
        if (requestType != NativeSyncRequestType.LISTEN_FOR_CHANGES) documentDelegate.notifyDocumentStateChanged()
    }

    override suspend fun wantsToApplyChanges(
        layer: NativeServerDocumentLayer,
        applicator: NativeServerChangeApplicator,
    ) {
        applySyncChanges(applicator)
        // A failure here is logged and swallowed, and the changes already applied stay in place.
        try {
            instantDocumentDescriptor.nativeServerDocumentLayer.didRefreshAfterApplyingChanges(
                applicator,
                document.isListeningToServerChanges,
            )
        } catch (e: Exception) {
            PdfLog.w("Nutri.InstAnnotSyncMgr", "Error during didRefreshAfterApplyingChanges: ${e.message}")
        }
    }

    override fun didFailSyncing(layer: NativeServerDocumentLayer, cause: NativeInstantError) {
        val annotationException = getAnnotationSyncException(cause)

        // Abort early if sync is already in progress
        if (annotationException.errorCode == InstantErrorCode.ALREADY_SYNCING) {
            PdfLog.w(
                "Nutri.InstAnnotSyncMgr", "Sync skipped (already in progress). ID: %s; Message: %s",
                annotationException.errorCode.name, annotationException.message,
            )

            // isSyncCycleRunning stays unchanged and no delegate is notified because another cycle
            // is still running. The channel closes without a cause, so the collector's flow
            // completes normally.
            closeProgressChannel(null)
            resetSyncProgress()
            return
        }

        isSyncCycleRunning = false
        // The collector's flow fails with the exception before any delegate hears about the error.
        closeProgressChannel(annotationException)
        resetSyncProgress()

        // Only retriable while listening to server changes and if the error doesn't prevent syncing.
        annotationException.isRetriable =
            !(shouldErrorPreventServerSync(annotationException.errorCode) || !document.isListeningToServerChanges)

        documentDelegate.notifySyncError(annotationException)
        documentDelegate.notifyDocumentStateChanged()

        // A user cancel is reported but never retried.
        if (annotationException.errorCode == InstantErrorCode.USER_CANCELLED) {
            PdfLog.d(
                "Nutri.InstAnnotSyncMgr", "Sync stopped. ID: %s; Message: %s",
                annotationException.errorCode.name, annotationException.message,
            )
            return
        }

        if (shouldErrorPreventServerSync(annotationException.errorCode)) {
            PdfLog.e(
                "Nutri.InstAnnotSyncMgr", "Failed sync. ID: %s; Message: %s",
                annotationException.errorCode.name, annotationException.message,
            )
            return
        }

        // A retry is only scheduled when the client is listening and the error is neither a cancel
        // nor one that prevents server sync.
        if (document.isListeningToServerChanges) {
            document.syncCoordinator.scheduleListenForServerChangesRetry()
        }
    }

    override fun didFinishSyncing(layer: NativeServerDocumentLayer) {
        isSyncCycleRunning = false
        // The final 100% state is sent before the channel closes, so collectors always see
        // completion last.
        emitProgress(PROGRESS_FINAL_STATE)
        closeProgressChannel()
        resetSyncProgress()

        documentDelegate.notifySyncFinished()
        documentDelegate.notifyDocumentStateChanged()
    }

    // endregion

    // region Private

    /**
     * Applies the server's changes to the document.
     *
     * @param applicator The server change applicator object from the SDK.
     */
    private suspend fun applySyncChanges(applicator: NativeServerChangeApplicator) {
        // The flag is cleared in finally even if applying throws. In that case the exception
        // propagates and the trailing synchronizeToBackend does not run.
        document.annotationProvider.setInstantSyncInProgress(true)
        try {
            // Make sure we run the synchronizeToBackend outside of the synchronized block.
            document.annotationProvider.synchronizeToBackend()
            val changes = document.annotationProvider.withAddRemoveLock {
                // Don't broadcast capability updates during the coroutine.
                val result = document.withCapabilityUpdatesHeld {
                    val changes = applicator.apply()
                    // Capabilities are only updated when the applied changes invalidated pages.
                    changes.invalidatedPages?.let {
                        document.updateCapabilities(changes.capabilities)
                    }

                    return@withCapabilityUpdatesHeld changes
                }
                result
            }
            // Cached annotations are refreshed after the add/remove lock has been released.
            changes.invalidatedPages?.let {
                document.annotationProvider.refreshCachedAnnotationsForPages(it)
            }
        } finally {
            document.annotationProvider.setInstantSyncInProgress(false)
        }
        // Synchronize any local change that might have happened during the sync.
        document.annotationProvider.synchronizeToBackend()
    }

    /**
     * Closes `instantProgressChannel` on an optional exception.
     *
     * @param error The optional exception to pass to the channel.
     */
    private fun closeProgressChannel(error: Throwable? = null) {
        // The field is read once and nulled before close, so a second call made from close sees
        // null and does nothing.
        val progressChannel = instantProgressChannel
        if (progressChannel != null) {
            instantProgressChannel = null
            progressChannel.close(error)
        }
    }

    /**
     * Attempts to emit new progress if `instantProgressChannel` is not null.
     *
     * @param progress The progress object to emit.
     */
    private fun emitProgress(progress: InstantProgress) {
        // trySend does not suspend, and its result is ignored when the channel is closed or full.
        instantProgressChannel?.trySend(progress)
    }

    /**
     * Resets the sync progress tracking. Any [AnnotationSyncProgressObserver] currently held will be removed from the
     * active [NativeProgressReporter].
     */
    private fun resetSyncProgress() {
        synchronized(this) {
            // The reporter is cleared even when no observer was given to it.
            val strongProgressReporter = progressReporter ?: return
            progressReporter = null
            val strongProgressObserver = progressObserver ?: return
            progressObserver = null
            strongProgressReporter.removeObserver(strongProgressObserver)
        }
    }

    // endregion

    /**
     * Forwards progress updates received from the native layer to an instance of `SendChannel`.
     *
     * @param progressChannel a channel to emit progress updates to
     */
    internal class AnnotationSyncProgressObserver(
        private val progressChannel: SendChannel<InstantProgress>,
    ) : NativeProgressObserver() {

        override fun onProgress(reporter: NativeProgressReporter) {
            // The reporter's progress is converted to Int before it is sent.
            val progress = InstantProgress(reporter.currentProgress.toInt(), reporter.isInFinalState)
            progressChannel.trySend(progress)
        }

        override fun onSuccess(reporter: NativeProgressReporter) {
            // no-op, success is signalled via DidFinishSyncing
        }

        override fun onCancellation(reporter: NativeProgressReporter) {
            // no-op, cancellation is signalled via DidFailSyncing
        }

        override fun onError(reporter: NativeProgressReporter, cause: NativeInstantError) {
            // no-op, errors are signalled via DidFailSyncing
        }
    }

    internal companion object {

        /** Representation of the final sync state to emit to Observers. */
        private val PROGRESS_FINAL_STATE = InstantProgress(100, true)

        /**
         * Creates an `InstantSyncException` from an error of the native layer.
         *
         * @param errorInfo The `NativeInstantError` object from the native layer.
         * @return The exception.
         */
        private fun getAnnotationSyncException(errorInfo: NativeInstantError): InstantSyncException =
            InstantSyncException(
                NativeConverters.convertNativeErrorCodeToInstantErrorCode(errorInfo.code),
                errorInfo.message,
                errorInfo.underlyingError,
            )
    }
}
