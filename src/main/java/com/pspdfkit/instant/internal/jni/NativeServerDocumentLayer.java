package com.pspdfkit.instant.internal.jni;

/** A layer of a server document: its annotations, synced with the server. */
public abstract class NativeServerDocumentLayer {
    public abstract String getDocumentIdentifier();

    public abstract String getLayerName();

    public abstract NativeInstantJWT getJWT();

    /** The file that the downloaded document is kept in. */
    public abstract String getDocumentPath();

    public abstract NativeServerDocumentLayerState getState();

    /** The delegate hears of each sync cycle. */
    public abstract void setDelegate(NativeServerDocumentLayerDelegate delegate);

    /** Starts a sync cycle; returns an error instead if it can't start one. */
    public abstract NativeInstantError startSyncingWithHint(NativeSyncRequestHint hint);

    public abstract void stopSyncing(boolean cancelRunningRequest);

    /** Called once the changes that {@code applicator} applied are shown. */
    public abstract void didRefreshAfterApplyingChanges(NativeServerChangeApplicator applicator, boolean continueListening);

    /** Opens the layer with another token of it; the delegate hears whether the server takes it. */
    public abstract void updateAuthenticationToken(NativeInstantJWT jwt);

    public abstract static class CppProxy extends NativeServerDocumentLayer {
        /** Releases what the engine holds for this object. */
        public abstract void _djinni_private_destroy();
    }
}
