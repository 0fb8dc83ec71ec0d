/*
 * Declares the callbacks made during a sync of a server document layer: the start of a sync cycle,
 * the start of receiving data, each transfer with its progress reporters, the failure or finish of
 * the sync, and a request to apply server changes.
 */
package com.pspdfkit.internal.instant.client;

import com.pspdfkit.instant.internal.jni.NativeInstantError;
import com.pspdfkit.instant.internal.jni.NativeProgressReporter;
import com.pspdfkit.instant.internal.jni.NativeServerChangeApplicator;
import com.pspdfkit.instant.internal.jni.NativeServerDocumentLayer;
import com.pspdfkit.instant.internal.jni.NativeSyncRequestType;

import kotlin.coroutines.Continuation;

public interface AnnotationSyncDelegate {
    void didBeginReceivingData(NativeServerDocumentLayer documentLayer);

    void didBeginSyncCycle(NativeServerDocumentLayer documentLayer);

    /**
     * The first reporter tracks bytes of the request being sent and the second tracks bytes of the
     * response being received, for the request type given.
     */
    void didBeginTransfer(NativeServerDocumentLayer documentLayer, NativeSyncRequestType requestType, NativeProgressReporter sendRequestBytesReporter, NativeProgressReporter receiveResponseBytesReporter);

    void didFailSyncing(NativeServerDocumentLayer documentLayer, NativeInstantError error);

    void didFinishSyncing(NativeServerDocumentLayer documentLayer);

    /**
     * Takes a Continuation, so Kotlin sees this as a suspending function; the returned Object is
     * either the result or the coroutine-suspended marker.
     */
    Object wantsToApplyChanges(NativeServerDocumentLayer documentLayer, NativeServerChangeApplicator changeApplicator, Continuation continuation);
}
