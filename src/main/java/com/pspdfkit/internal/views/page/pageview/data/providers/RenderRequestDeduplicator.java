/*
 * Keeps at most one job per integer key in a ConcurrentHashMap. scheduleRender stores a new job,
 * cancels the one it replaces, and registers a completion handler that drops the entry again.
 * Lookups and the count consider only jobs that are still active, and cancelAll cancels every
 * stored job and empties the map.
 */
package com.pspdfkit.internal.views.page.pageview.data.providers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.Job;

public final class RenderRequestDeduplicator {
    public static final int $stable = 8;
    private final ConcurrentHashMap<Integer, Job> pendingRequests = new ConcurrentHashMap<>();

    /**
     * Always returns true. The old job is cancelled as soon as it is replaced so that both never run
     * for the same key.
     */
    public final boolean scheduleRender(final int key, final Job job) {
        Job previousJob = this.pendingRequests.put(Integer.valueOf(key), job);
        if (previousJob != null && previousJob.isActive()) {
            previousJob.cancel(null);
        }
        // Drops the entry once its job completes, unless it was already replaced by a newer job.
        job.invokeOnCompletion(new Function1<Throwable, Unit>() {
            @Override
            public final Unit invoke(Throwable error) {
                return RenderRequestDeduplicator.removePendingRequest(RenderRequestDeduplicator.this, key, job, error);
            }
        });
        return true;
    }

    /**
     * The two-argument remove deletes the entry only while the key still maps to this job, so a
     * replaced job that finishes late leaves its successor in place. If the job had already
     * completed at registration, kotlinx runs the handler at once.
     */
    private static final Unit removePendingRequest(RenderRequestDeduplicator deduplicator, int key, Job job, Throwable error) {
        deduplicator.pendingRequests.remove(Integer.valueOf(key), job);
        return Unit.INSTANCE;
    }

    /**
     * Counts only active jobs, so entries whose jobs have ended but are not yet removed are not
     * counted.
     */
    public final int getPendingCount() {
        if (this.pendingRequests.isEmpty()) {
            return 0;
        }
        int count = 0;
        for (Map.Entry<Integer, Job> entry : this.pendingRequests.entrySet()) {
            if (entry.getValue().isActive()) {
                count++;
            }
        }
        return count;
    }

    public final Job getPendingRequest(int key) {
        Job job = this.pendingRequests.get(Integer.valueOf(key));
        if (job != null && job.isActive()) {
            return job;
        }
        return null;
    }

    public final void cancelAll() {
        for (Job job : this.pendingRequests.values()) {
            job.cancel(null);
        }
        this.pendingRequests.clear();
    }
}
