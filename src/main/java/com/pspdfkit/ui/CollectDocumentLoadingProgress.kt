/*
 * After a two-second delay, averages the progress flows, samples them every 16 ms on the IO
 * dispatcher and hands them to the progress collector; upstream errors are swallowed.
 */
package com.pspdfkit.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.sample
import kotlin.jvm.internal.Ref
import kotlin.time.Duration.Companion.milliseconds

internal suspend fun PdfFragment.collectDocumentLoadingProgress(progressFlows: List<Flow<Double>>) {
    delay(2000)
    // This shared flag lets only the first emission show the progress bar.
    val firstEmission = Ref.BooleanRef().apply { element = true }
    combineProgressFlows(progressFlows)
        .sample(16.milliseconds)
        .flowOn(Dispatchers.IO)
        .catch { e -> ignoreProgressError(e) }
        .collect(DocumentLoadingProgressCollector(this, firstEmission))
}
