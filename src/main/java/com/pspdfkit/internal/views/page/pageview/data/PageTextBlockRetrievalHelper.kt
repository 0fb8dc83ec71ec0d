/*
 * Resolves lookup requests on one shared background thread and hands the first non-null result
 * back on the main thread. Because that thread is single, concurrent calls queue instead of
 * overlapping.
 */
package com.pspdfkit.internal.views.page.pageview.data

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.Executors

internal object PageTextBlockRetrievalHelper {
    // Serialize all lookups on a single daemon thread.
    private val lookupDispatcher =
        Executors.newSingleThreadExecutor { runnable ->
            Thread(runnable, "nutrient-smart-zoom-text-lookup").apply {
                isDaemon = true
            }
        }.asCoroutineDispatcher()

    /**
     * Resolves the first matching text block off the main thread and passes it to [callback].
     */
    fun getFirstMatchingTextBlockAsync(
        requests: List<PageTextBlockLookupRequest>,
        callback: (PageTextBlockResolution?) -> Unit,
    ): Job {
        return CoroutineScope(Dispatchers.Main).launch {
            val resolvedBlock =
                withContext(lookupDispatcher) {
                    // Requests run in list order and stop at the first non-null result; an empty
                    // list yields null.
                    requests.firstNotNullOfOrNull { request -> request.resolve() }
                }
            // Cancelling the returned Job during the lookup suppresses the callback.
            if (isActive) {
                callback(resolvedBlock)
            }
        }
    }
}
