/*
 * Serializable error with nullable type and message strings, each defaulting to an empty string
 * when absent.
 */
package io.nutrient.data.models

import kotlinx.serialization.Serializable

@Serializable
data class RestApiError(
    val type: String? = "",
    val message: String? = ""
)
