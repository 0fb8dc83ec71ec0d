/*
 * Serializable link pairing href and text, each defaulting to an empty string.
 */
package io.nutrient.data.models

import kotlinx.serialization.Serializable

@Serializable
data class Link(
    val href: String = "",
    val text: String = ""
)
