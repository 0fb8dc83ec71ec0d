/*
 * Serializable issuer kinds; value returns a constant's lowercase name, e.g. AI gives "ai".
 */
package io.nutrient.data.models

import kotlinx.serialization.Serializable

@Serializable
enum class Issuer {
    USER,
    HUMAN,
    SYSTEM,
    AI;

    companion object {
        fun value(issuer: Issuer): String = issuer.name.lowercase()
    }
}
