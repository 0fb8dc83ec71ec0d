package com.pspdfkit.internal.utilities.threading;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * This is a provider class that manages the access and creates the read and write locks that we
 * are going to use for our operations. Objects with the same id are going to have access to the same
 * lock.
 */
public final class ScopedReadWriteLockStore {

    public static final int $stable = 8;

    /**
     * Weak references keep the store from holding locks alive. An entry resolves only while some
     * caller still references its lock.
     */
    private final HashMap<String, WeakReference<ScopedReadWriteLock>> lockStorage = new HashMap<>();

    /**
     * Returns the read write lock that matches the given id. If it didn't exist then
     * it creates a new one. If it's used by any other object then the lock is going to be returned.
     * On the other hand if the lock was previously released then a new lock is going to be created.
     */
    public ScopedReadWriteLock get(String lockId) {
        // Guarded so concurrent callers with the same id always receive the same instance.
        synchronized (lockStorage) {
            WeakReference<ScopedReadWriteLock> lockWeakReference = lockStorage.get(lockId);
            ScopedReadWriteLock lock = lockWeakReference != null ? lockWeakReference.get() : null;
            // Null when the id was never used or its lock was already collected; a new lock then
            // replaces the stale entry.
            if (lock == null) {
                lock = new ScopedReadWriteLock(lockId, this);
                lockStorage.put(lockId, new WeakReference<>(lock));
            }
            return lock;
        }
    }

    /**
     * It receives the read write lock and removes it from access. So released it.
     */
    public void releaseLock(ScopedReadWriteLock lock) {
        synchronized (lockStorage) {
            // Removes the entry under this id only if it still refers to this lock or is stale.
            WeakReference<ScopedReadWriteLock> stored = lockStorage.get(lock.getId());
            ScopedReadWriteLock current = stored != null ? stored.get() : null;
            if (current == null || current == lock) {
                lockStorage.remove(lock.getId());
            }
        }
    }
}
