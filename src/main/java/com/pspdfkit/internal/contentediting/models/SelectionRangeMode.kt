package com.pspdfkit.internal.contentediting.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public enum class SelectionRangeMode {
    /** Select by character position */
    @SerialName("characters")
    CHARACTERS,
    /** Select by word position */
    @SerialName("words")
    WORDS,
    ;
}
