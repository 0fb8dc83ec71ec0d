package com.pspdfkit.contentediting.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The horizontal alignment of a text block's lines. */
@Serializable
enum class Alignment {
    @SerialName("begin")
    BEGIN,

    @SerialName("end")
    END,

    @SerialName("center")
    CENTER,

    @SerialName("justified")
    JUSTIFIED,
}
