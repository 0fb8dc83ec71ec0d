/*
 * Serializable suggestion record; a missing template decodes as null, other fields are required.
 */
package io.nutrient.data.models

import kotlinx.serialization.Serializable

@Serializable
data class Suggestion(
    val text: String,
    val type: String,
    val agent: String,
    val template: String? = null,
    val parameters: Parameters,
)
