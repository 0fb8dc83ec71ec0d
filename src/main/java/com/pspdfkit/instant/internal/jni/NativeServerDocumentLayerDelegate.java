package com.pspdfkit.instant.internal.jni;

/** What a server document layer tells of its sync cycles, on the thread it syncs on. */
public abstract class NativeServerDocumentLayerDelegate {
    public abstract void didBeginSyncCycle(NativeServerDocumentLayer layer);

    public abstract void didBeginTransfer(NativeServerDocumentLayer layer, NativeSyncRequestType requestType,
                                          NativeProgressReporter pushProgress, NativeProgressReporter pullProgress);

    public abstract void didBeginReceivingData(NativeServerDocumentLayer layer);

    /** The server's changes are applied through {@code applicator} before this returns. */
    public abstract void wantsToApplyChanges(NativeServerDocumentLayer layer, NativeServerChangeApplicator applicator);

    public abstract void didFinishSyncing(NativeServerDocumentLayer layer);

    public abstract void didFailSyncing(NativeServerDocumentLayer layer, NativeInstantError error);

    /** The server took the token that the layer was given last. */
    public abstract void didFinishReauthentication(NativeServerDocumentLayer layer, String jwt);

    /** The server refused the token that the layer was given last; the layer keeps its former one. */
    public abstract void didFailReauthentication(NativeServerDocumentLayer layer, NativeInstantError error);
}
