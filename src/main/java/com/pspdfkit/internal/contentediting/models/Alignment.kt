/*
 * Text alignment choices, serialized as the lowercase SerialName strings rather than the constant
 * names.
 */
package com.pspdfkit.internal.contentediting.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal enum class Alignment {
    @SerialName("begin")
    BEGIN,

    @SerialName("end")
    END,

    @SerialName("center")
    CENTER,

    @SerialName("justified")
    JUSTIFIED,
}
