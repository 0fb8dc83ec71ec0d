/*
 * Collects a flow on the main dispatcher, handing each value to the consumer; the returned Job
 * cancels collection.
 */
package com.pspdfkit.internal.utilities.coroutines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

internal fun <T : Any> Flow<T>.collectOnMain(consumer: FlowConsumer<T>): Job {
    // A fresh scope is created per call and not kept, so the returned Job is the only handle for
    // stopping collection.
    return CoroutineScope(Dispatchers.Main).launch {
        collect { consumer.accept(it) }
    }
}
