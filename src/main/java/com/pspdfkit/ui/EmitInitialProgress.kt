/*
 * Emits a progress value of 0.0 to the receiving collector.
 */
package com.pspdfkit.ui

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Double>.emitInitialProgress() = emit(0.0)
