package com.pspdfkit.internal.views.page.handler

import com.pspdfkit.internal.contentediting.models.TextBlock
import com.pspdfkit.internal.contentediting.models.TextBlockBase
import com.pspdfkit.internal.utilities.threading.runOnMainThread
import java.util.LinkedHashMap

// Coalesces render requests per block id. `request()` queues a block and schedules one flush, `flushNow()` cancels the
// scheduled flush and renders right away, `drop(id)` removes a pending block, and `cancel()` cancels the scheduled flush,
// clears the pending blocks and invalidates a flush in progress. All mutable state (the pending map, the flush generation,
// and the scheduled flag) is only touched on the owner thread: the public methods hop onto it via [runOnOwnerThread].
class CoalescingRenderScheduler(
    private val schedule: (Runnable) -> Unit,
    private val cancelScheduled: (Runnable) -> Unit,
    private val render: (TextBlockBase) -> Unit,
    private val runOnOwnerThread: (Runnable) -> Unit = ::runOnMainThread,
) {
    private val pending = LinkedHashMap<String, TextBlock>()
    private var generation = 0
    private var scheduled = false
    private val flushRunnable = Runnable {
        // Cleared before flushing so a request() made during render() schedules a fresh flush.
        scheduled = false
        flush()
    }

    fun flushNow() = runOnOwnerThread {
        cancelScheduled(flushRunnable)
        scheduled = false
        flush()
    }

    fun request(block: TextBlock) = runOnOwnerThread {
        // A newer block for the same id replaces the queued one but keeps its original place in
        // the order.
        pending[block.id] = block
        if (!scheduled) {
            scheduled = true
            schedule(flushRunnable)
        }
    }

    fun drop(id: String) = runOnOwnerThread { pending.remove(id) }

    fun cancel() = runOnOwnerThread {
        cancelScheduled(flushRunnable)
        scheduled = false
        generation++
        pending.clear()
    }

    private fun flush() {
        val gen = generation
        // Copy the keys so render() may add or remove pending blocks without breaking this loop.
        val ids = pending.keys.toList()
        for (id in ids) {
            // A cancel() issued while rendering invalidates the rest of this pass.
            if (generation != gen) break
            // Null when the block was dropped after the snapshot.
            val block = pending.remove(id) ?: continue
            // Deleted blocks leave the queue unrendered.
            if (block.isDeleted) continue
            render(block)
        }
    }
}
