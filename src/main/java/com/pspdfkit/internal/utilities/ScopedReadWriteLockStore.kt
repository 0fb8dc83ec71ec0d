package com.pspdfkit.internal.utilities

import java.lang.ref.WeakReference

/**
 * Handles the storage of [ScopedReadWriteLock]s that will deallocate automatically when
 * the garbage collector claims the lock.
 */
internal class ScopedReadWriteLockStore {
    private val lockStorage = hashMapOf<String, WeakReference<ScopedReadWriteLock>>()
    operator fun get(lockId: String) = synchronized(lockStorage) {
        val lock = lockStorage[lockId]?.get()
        if (lock != null) {
            lock
        } else {
            ScopedReadWriteLock(lockId, this).also {
                lockStorage[lockId] = WeakReference(it)
            }
        }
    }

    /**
     * Called from a [ScopedReadWriteLock] when the garbage collector claims it.
     */
    fun releaseLock(lock: ScopedReadWriteLock) {
        synchronized(lockStorage) {
            // Only while the entry still refers to this lock or is stale.
            val current = lockStorage[lock.id]?.get()
            if (current == null || current === lock) lockStorage.remove(lock.id)
        }
    }
}
