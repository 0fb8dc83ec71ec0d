/*
 * Declares an open serializable class with no properties, so it encodes as an empty object and can
 * be subclassed.
 */
package io.nutrient.data.models

import kotlinx.serialization.Serializable

@Serializable
open class None
