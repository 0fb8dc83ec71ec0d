package com.pspdfkit.internal.utilities

import java.util.concurrent.locks.ReentrantReadWriteLock

/**
 * A [ReentrantReadWriteLock] that will remove itself from its [ScopedReadWriteLockStore]
 * once it is garbage-collected, using Kotlin's `finalize()`.
 */
internal class ScopedReadWriteLock(val id: String, private val lockStore: ScopedReadWriteLockStore) : ReentrantReadWriteLock() {
    /**
     * When this [ScopedReadWriteLock] is destroyed by the garbage collector we release it from the [ScopedReadWriteLockStore] as well.
     */
    fun finalize() {
        lockStore.releaseLock(this)
    }

    /**
     * Locks the lock in read mode.
     */
    fun lockRead() = apply {
        readLock().lock()
    }

    /**
     * Locks the lock in write mode.
     */
    fun lockWrite() = apply {
        writeLock().lock()
    }

    /**
     * Unlocks the lock from read mode.
     */
    fun unlockRead() {
        readLock().unlock()
    }

    /**
     * Unlocks the lock from write mode.
     */
    fun unlockWrite() {
        writeLock().unlock()
    }
}
