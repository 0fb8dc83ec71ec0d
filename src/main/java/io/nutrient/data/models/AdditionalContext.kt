/*
 * Holds a page index and text, each nullable, serializable with kotlinx.serialization.
 */
package io.nutrient.data.models

import kotlinx.serialization.Serializable

@Serializable
data class AdditionalContext(val pageIndex: Int?, val text: String?)
