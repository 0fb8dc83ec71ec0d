/*
 * Serializable ingestion result; each field defaults to null when absent from input.
 */
package io.nutrient.data.models

import kotlinx.serialization.Serializable

@Serializable
data class IngestionResponse(
    val permanentId: String? = null,
    val changingId: String? = null,
    val token: String? = null
)
