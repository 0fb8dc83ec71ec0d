package com.pspdfkit.internal.instant.document;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationProvider;
import com.pspdfkit.utils.PdfLog;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Starts a document's syncs: a while after a local change, and again and again while the document
 * listens to the server's changes (after a failed sync, a little later).
 */
public final class InstantSyncCoordinator implements AnnotationProvider.OnAnnotationUpdatedListener {
    private static final String LOG_TAG = "Nutri.InstSyncCoord";
    static final long LISTEN_INTERVAL_MS = 1000;
    static final long RETRY_DELAY_MS = 5000;
    private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "Nutrient.InstantSync");
        thread.setDaemon(true);
        return thread;
    });

    @NonNull private final InternalInstantPdfDocument document;
    private volatile long delayForSyncingLocalChanges = 1000;
    private volatile boolean localChanges;
    /** Counts the local changes, so that a sync that ends knows whether any came after it began. */
    private final AtomicInteger localChangeCount = new AtomicInteger();
    @Nullable private ScheduledFuture<?> scheduled;

    InstantSyncCoordinator(@NonNull InternalInstantPdfDocument document) {
        this.document = document;
    }

    void setDelayForSyncingLocalChanges(long delayMs) {
        delayForSyncingLocalChanges = delayMs;
    }

    /** Whether there were local changes since the last sync began; a sync that begins takes them. */
    synchronized boolean takeLocalChanges() {
        boolean changes = localChanges;
        localChanges = false;
        return changes;
    }

    public void scheduleListenForServerChangesRetry() {
        scheduleSync(RETRY_DELAY_MS);
    }

    /** Syncs after {@code delayMs}, unless a sync is due sooner. */
    synchronized void scheduleSync(long delayMs) {
        if (scheduled != null && !scheduled.isDone()) {
            if (scheduled.getDelay(TimeUnit.MILLISECONDS) <= delayMs) {
                return;
            }
            scheduled.cancel(false);
        }
        scheduled = scheduler.schedule(this::sync, delayMs, TimeUnit.MILLISECONDS);
    }

    synchronized void cancel() {
        if (scheduled != null) {
            scheduled.cancel(false);
            scheduled = null;
        }
    }

    private void sync() {
        int changesBefore = localChangeCount.get();
        document.syncAnnotationsAsync().subscribe(progress -> {}, error -> PdfLog.w(LOG_TAG, "Sync failed: %s", error.getMessage()),
                () -> onSyncEnded(localChangeCount.get() != changesBefore));
    }

    /** Listening syncs again; changes made while it synced (or while another sync ran) are synced next. */
    private void onSyncEnded(boolean changedMeanwhile) {
        if (document.isListeningToServerChanges()) {
            scheduleSync(changedMeanwhile ? Math.min(delayForSyncingLocalChanges, LISTEN_INTERVAL_MS) : LISTEN_INTERVAL_MS);
        } else if (changedMeanwhile && delayForSyncingLocalChanges >= 0) {
            scheduleSync(delayForSyncingLocalChanges);
        }
    }

    private void onLocalChange() {
        // The server's changes, written while a sync applies them, are no local changes.
        if (document.getAnnotationProvider().isInstantSyncInProgress()) {
            return;
        }
        synchronized (this) {
            localChanges = true;
        }
        localChangeCount.incrementAndGet();
        if (delayForSyncingLocalChanges >= 0) {
            scheduleSync(delayForSyncingLocalChanges);
        }
    }

    @Override
    public void onAnnotationCreated(@NonNull Annotation annotation) {
        onLocalChange();
    }

    @Override
    public void onAnnotationUpdated(@NonNull Annotation annotation) {
        onLocalChange();
    }

    @Override
    public void onAnnotationRemoved(@NonNull Annotation annotation) {
        onLocalChange();
    }

    @Override
    public void onAnnotationZOrderChanged(int pageIndex, @NonNull List<Annotation> oldOrder, @NonNull List<Annotation> newOrder) {
        onLocalChange();
    }
}
