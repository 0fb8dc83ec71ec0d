/*
 * Serializable pair of an optional input string and an AdditionalContext, each null when absent.
 */
package io.nutrient.data.models

import kotlinx.serialization.Serializable

@Serializable
data class Parameters(val input: String? = null, val context: AdditionalContext? = null)
