/*
 * Error handler for progress flows that discards the throwable and emits nothing.
 */
package com.pspdfkit.ui

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Double>.ignoreProgressError(throwable: Throwable) {}
