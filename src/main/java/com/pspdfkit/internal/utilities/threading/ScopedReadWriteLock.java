package com.pspdfkit.internal.utilities.threading;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * A lock that can be scoped between different objects. You can open the same lock in
 * different places of your code and all of these will be able to read it at the same time.
 */
public final class ScopedReadWriteLock extends ReentrantReadWriteLock {

    public static final int $stable = 8;

    private final String id;

    /**
     * Held so finalize() can unregister this lock from the store that created it.
     */
    private final ScopedReadWriteLockStore lockStore;

    public ScopedReadWriteLock(String id, ScopedReadWriteLockStore lockStore) {
        this.id = id;
        this.lockStore = lockStore;
    }

    public String getId() {
        return id;
    }

    /**
     * Locks the read part if it's available. If it's busy the call is going to be blocked.
     */
    public ScopedReadWriteLock lockRead() {
        // The lock is reentrant. Each lockRead() needs a matching unlockRead() on the same thread.
        readLock().lock();
        return this;
    }

    /**
     * Unlocks the read part of the blocked read write scope.
     */
    public void unlockRead() {
        readLock().unlock();
    }

    /**
     * Locks the write part of the read write scope. If it's busy the call is going to be blocked.
     */
    public ScopedReadWriteLock lockWrite() {
        writeLock().lock();
        return this;
    }

    /**
     * Unlocks the write part of the blocked read write scope.
     */
    public void unlockWrite() {
        // Unlocking a write lock that the current thread does not hold throws
        // IllegalMonitorStateException.
        writeLock().unlock();
    }

    /**
     * When the read write lock is freed from the memory then release it from the store
     * to be released too.
     */
    @Override
    public final void finalize() {
        // Runs on the finalizer thread, only after the lock became unreachable and at the
        // collector's discretion.
        lockStore.releaseLock(this);
    }
}
