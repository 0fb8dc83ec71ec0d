/*
 * Opens the layer's local file as a one-source document and wires it into syncing. The constructor
 * gives the layer's delegate this document, then registers an InstantSyncCoordinator as annotation
 * listener, so local edits schedule syncs. Each sync goes through InstantAnnotationSyncManager on
 * the IO dispatcher, taking the coordinator's pending local-change flag and the listening flag,
 * which starting and stopping listening flip while scheduling or cancelling the coordinator's
 * syncs. Capability changes reach the listeners as a document-state change, which
 * withCapabilityUpdatesHeld can batch.
 */
package com.pspdfkit.internal.instant.document;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.pspdfkit.document.DocumentSource;
import com.pspdfkit.instant.client.InstantClient;
import com.pspdfkit.instant.client.InstantDocumentDescriptor;
import com.pspdfkit.instant.client.InstantProgress;
import com.pspdfkit.instant.document.InstantDocumentState;
import com.pspdfkit.instant.document.InstantPdfDocument;
import com.pspdfkit.instant.listeners.InstantDocumentListener;
import com.pspdfkit.internal.annotations.AnnotationProviderImpl;
import com.pspdfkit.internal.instant.client.InstantAnnotationSyncManager;
import com.pspdfkit.internal.instant.client.InstantAuthentication;
import com.pspdfkit.internal.instant.annotations.InstantAnnotationProviderImpl;
import com.pspdfkit.internal.instant.core.NativeConverters;
import com.pspdfkit.internal.jni.NativeDocument;
import com.pspdfkit.internal.model.InternalPdfDocument;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.rx3.RxCompletableKt;
import kotlinx.coroutines.rx3.RxConvertKt;

/** A document of the collaboration server, opened from the file its client keeps. */
public class InternalInstantPdfDocument extends InternalPdfDocument implements InstantPdfDocument {
    @NonNull private final InstantClient instantClient;
    @NonNull private final InstantDocumentDescriptor instantDocumentDescriptor;
    @NonNull private final InstantAnnotationSyncManager syncManager;
    @NonNull private final InstantSyncCoordinator syncCoordinator;
    /**
     * Volatile so the coordinator, which reads it when a sync ends, sees the latest value; while
     * it is true, each ended sync schedules the next.
     */
    private volatile boolean listeningToServerChanges;
    /**
     * Replaced, never changed in place: each update stores an unmodifiable copy.
     */
    @NonNull private Set<String> capabilities = Collections.emptySet();
    private boolean capabilityUpdatesHeld;
    private boolean capabilitiesChangedWhileHeld;

    public InternalInstantPdfDocument(@NonNull InstantClient instantClient, @NonNull InstantDocumentDescriptor descriptor,
                                      @NonNull NativeDocument nativeDocument) {
        super(nativeDocument, Collections.singletonList(new DocumentSource(
                Uri.fromFile(new File(descriptor.getInternal().getNativeServerDocumentLayer().getDocumentPath())))));
        this.instantClient = instantClient;
        this.instantDocumentDescriptor = descriptor;
        // From here on the delegate's notify has a document, so listener notifications are no
        // longer dropped.
        descriptor.getInternal().getDocumentDelegate().setDocument(this);
        syncManager = new InstantAnnotationSyncManager(this);
        syncCoordinator = new InstantSyncCoordinator(this);
        // From here on each local create, update, removal or z-order change reaches the
        // coordinator's onLocalChange.
        getAnnotationProvider().addOnAnnotationUpdatedListener(syncCoordinator);
    }

    @NonNull
    @Override
    public synchronized InstantAnnotationProviderImpl getAnnotationProvider() {
        return (InstantAnnotationProviderImpl) super.getAnnotationProvider();
    }

    @NonNull
    @Override
    protected AnnotationProviderImpl createAnnotationProvider() {
        return new InstantAnnotationProviderImpl(this);
    }

    @NonNull
    @Override
    public InstantClient getInstantClient() {
        return instantClient;
    }

    @NonNull
    @Override
    public InstantDocumentDescriptor getInstantDocumentDescriptor() {
        return instantDocumentDescriptor;
    }

    @NonNull
    public InstantSyncCoordinator getSyncCoordinator() {
        return syncCoordinator;
    }

    @NonNull
    @Override
    public InstantDocumentState getDocumentState() {
        return NativeConverters.convertNativeServerDocumentStateToInstantDocumentState(
                instantDocumentDescriptor.getInternal().getNativeServerDocumentLayer().getState());
    }

    @NonNull
    @Override
    public Flowable<InstantProgress> syncAnnotationsAsync() {
        return RxConvertKt.asFlowable(
                syncManager.syncAnnotationsAsync(syncCoordinator.takeLocalChanges(), listeningToServerChanges), Dispatchers.getIO());
    }

    @Override
    public void syncAnnotations() {
        // Drops the progress items and blocks the caller until the sync completes; an error of the
        // sync is rethrown here.
        syncAnnotationsAsync().ignoreElements().blockingAwait();
    }

    @Override
    public void startListeningToServerChanges() {
        // The flag is set before scheduling, so the sync starting now (delay 0, replacing any
        // later one) sees it and, when it ends, schedules the next one LISTEN_INTERVAL_MS later.
        listeningToServerChanges = true;
        syncCoordinator.scheduleSync(0);
    }

    @Override
    public void stopListeningToServerChanges() {
        // Clearing the flag first means a sync that ends now schedules no listening follow-up;
        // then the pending sync is cancelled and the sync manager is told to stop syncing.
        listeningToServerChanges = false;
        syncCoordinator.cancel();
        syncManager.stopSyncing();
    }

    @Override
    public boolean isListeningToServerChanges() {
        return listeningToServerChanges;
    }

    @Override
    public void setDelayForSyncingLocalChanges(long delayMs) {
        // With a negative delay, local edits only set the pending flag, which the next sync takes;
        // with 0, each edit schedules a sync at once.
        syncCoordinator.setDelayForSyncingLocalChanges(delayMs);
    }

    @Override
    public void addInstantDocumentListener(@NonNull InstantDocumentListener listener) {
        instantDocumentDescriptor.getInternal().getDocumentDelegate().addInstantDocumentListener(listener);
    }

    @Override
    public void removeInstantDocumentListener(@NonNull InstantDocumentListener listener) {
        instantDocumentDescriptor.getInternal().getDocumentDelegate().removeInstantDocumentListener(listener);
    }

    @NonNull
    @Override
    public Completable reauthenticateWithJwtAsync(@NonNull String jwt) {
        InstantAuthentication authentication = new InstantAuthentication(instantDocumentDescriptor.getInternal());
        // Reauthenticates on the IO dispatcher once subscribed; the Completable completes or fails
        // as reAuthenticateWithJWT does.
        return RxCompletableKt.rxCompletable(Dispatchers.getIO(), (scope, continuation) -> authentication.reAuthenticateWithJWT(jwt, continuation));
    }

    @Override
    public void reauthenticateWithJwt(@NonNull String jwt) {
        reauthenticateWithJwtAsync(jwt).blockingAwait();
    }

    /** Runs {@code block}, telling the listeners of capabilities that it changed only once it ran. */
    public synchronized <T> T withCapabilityUpdatesHeld(@NonNull Function0<T> block) {
        // Synchronized on this, so updateCapabilities from another thread waits until the block
        // ends, while calls from inside the block re-enter and only mark the change.
        capabilityUpdatesHeld = true;
        try {
            return block.invoke();
        } finally {
            capabilityUpdatesHeld = false;
            // Runs even if the block throws; for example, two differing updates inside the block
            // yield one state-change notification here.
            if (capabilitiesChangedWhileHeld) {
                capabilitiesChangedWhileHeld = false;
                instantDocumentDescriptor.getInternal().getDocumentDelegate().notifyDocumentStateChanged();
            }
        }
    }

    /** The layer's capabilities as the server granted them (such as "write"). */
    public synchronized void updateCapabilities(@NonNull Set<String> capabilities) {
        // Set equality ignores order and implementation, so an unchanged set notifies nobody.
        if (capabilities.equals(this.capabilities)) {
            return;
        }
        this.capabilities = Collections.unmodifiableSet(new HashSet<>(capabilities));
        if (capabilityUpdatesHeld) {
            capabilitiesChangedWhileHeld = true;
        } else {
            instantDocumentDescriptor.getInternal().getDocumentDelegate().notifyDocumentStateChanged();
        }
    }
}
