package com.pspdfkit.internal.contentediting.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A text block's text and layout as the engine last answered them. */
@Serializable
class UpdateInfo(
    @SerialName("text") private val textValue: String,
    @SerialName("contentRect") private val contentRectValue: ContentRect,
    val version: Int = 0,
    var selection: ClusterRange? = null,
) : UpdateInfoBase() {
    override fun getText() = textValue

    override fun getContentRect() = contentRectValue
}
