package com.pspdfkit.ui

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

// Averages the latest values of all progress flows.
internal fun combineProgressFlows(flows: List<Flow<Double>>): Flow<Double> = combine(flows) { progress ->
    var sum = 0.0
    var count = 0
    for (value in progress) {
        sum += value
        count++
    }
    // Zero values give NaN; e.g. 0.5 and 1.0 give 0.75.
    if (count == 0) Double.NaN else sum / count
}
