package com.pspdfkit.internal.views.annotations

import java.util.concurrent.ConcurrentHashMap

/**
 * Cache of "does this annotation have an appearance stream?".
 *
 * The semantics are ternary:
 *
 * - **No entry**: a resolution is needed.
 * - [CacheResult.Pending]: a resolution is in progress.
 * - [CacheResult.Resolved]: the answer is known.
 *
 * The entries are kept in a [ConcurrentHashMap], so reads and writes are atomic.
 */
internal class AppearanceStreamCache {

    sealed class CacheResult {
        data object Pending : CacheResult()
        data class Resolved(val hasApStream: Boolean) : CacheResult()
    }

    private val cache: ConcurrentHashMap<String, CacheResult> = ConcurrentHashMap()

    fun get(uuid: String): CacheResult? = cache[uuid]

    fun markPending(uuid: String) {
        // Overwrites any existing entry, a Resolved answer included. Calling get and then
        // markPending takes two separate map operations, not one atomic step.
        cache[uuid] = CacheResult.Pending
    }

    fun put(uuid: String, hasApStream: Boolean) {
        cache[uuid] = CacheResult.Resolved(hasApStream)
    }

    fun invalidate(uuid: String) {
        // After removal get returns null again, which means a fresh resolution is needed.
        cache.remove(uuid)
    }

    fun clear() {
        cache.clear()
    }
}
