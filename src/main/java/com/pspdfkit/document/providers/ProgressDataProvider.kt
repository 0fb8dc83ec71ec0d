package com.pspdfkit.document.providers

import kotlinx.coroutines.flow.Flow

/** A data provider that reports how much of its document it has fetched, from 0 to 1. */
interface ProgressDataProvider {
    fun observeProgress(): Flow<Double>
}
