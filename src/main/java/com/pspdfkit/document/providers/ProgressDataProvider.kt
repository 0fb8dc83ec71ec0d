package com.pspdfkit.document.providers

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/** A data provider that reports how much of its document it has fetched, from 0 to 1. */
interface ProgressDataProvider {
    fun observeProgress(): Flow<Double>

    companion object {
        /** The progress of a provider that has its whole document at hand. */
        @JvmField
        val COMPLETE: Flow<Double> = flowOf(1.0)
    }
}
