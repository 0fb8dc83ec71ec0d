package com.pspdfkit.internal.utilities.coroutines

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.produceIn
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select

/**
 * Group a flow of values such that they get [emit]ted in a chunk after each [windowMs] time
 * regardless of individual value arrival rate. Empty chunks are not emitted.
 */
internal fun <T : Any> Flow<T>.chunkedByTime(windowMs: Long): Flow<List<T>> = flow {
    coroutineScope {
        val sourceChannel: ReceiveChannel<T> = produceIn(this)
        // Conflated, so ticks missed while emit suspends merge into one, and trySend never
        // suspends the ticker.
        val tickChannel  = Channel<Unit>(Channel.CONFLATED)

        // launch ticker
        val ticker = launch {
            while (isActive) {
                delay(windowMs)
                tickChannel.trySend(Unit)
            }
        }

        val buffer = ArrayList<T>()

        try {
            var open = true
            while (open) {
                select<Unit> {
                    // on flush signal - emit accumulated buffer.
                    tickChannel.onReceive {
                        if (buffer.isNotEmpty()) {
                            // Copy, because buffer is cleared and reused after emitting.
                            emit(ArrayList(buffer))
                            buffer.clear()
                        }
                    }

                    // on received value - add to buffer.
                    // or rethrow the failure or signal complete
                    sourceChannel.onReceiveCatching { v ->
                        v.getOrNull()?.let { buffer.add(it) }
                            ?: run {
                                // A null value with no exception means the source completed
                                // normally.
                                v.exceptionOrNull()?.let { throw it }
                                open = false
                            }
                    }
                }
            }
        } finally {
            // Without cancelling the endless ticker, coroutineScope would never return after the
            // source closes.
            ticker.cancel()
        }

        // Flush the last partial window once the source has closed.
        if (buffer.isNotEmpty()) {
            emit(ArrayList(buffer))
        }
    }
}
