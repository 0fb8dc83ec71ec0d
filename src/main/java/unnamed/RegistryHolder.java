/*
 * Bundles a scheduler, clock, storage backend and event sink given at construction, plus a
 * weak-keyed cache map whose entries can be dropped once their keys are no longer strongly
 * reachable.
 */
package unnamed;

import java.util.WeakHashMap;

public final class RegistryHolder {
    public static final LogHandle logger = LogHandle.create();
    public final EventSink sink;
    public final TaskScheduler scheduler;
    public final ClockSource clock;
    public final StorageBackend storage;
    public final WeakHashMap cache = new WeakHashMap();

    public RegistryHolder(TaskScheduler scheduler, ClockSource clock, StorageBackend storage, EventSink sink) {
        this.scheduler = scheduler;
        this.clock = clock;
        this.storage = storage;
        this.sink = sink;
    }
}
