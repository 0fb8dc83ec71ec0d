/*
 * Holds how a text block is placed and laid out, under the serial names shown, and hands each
 * value out through the base class's getters. Only the anchor can change after decoding; alignment
 * falls back to BEGIN, the global effects to none, and the other values to null when absent.
 */
package com.pspdfkit.internal.contentediting.models

import com.pspdfkit.contentediting.models.Alignment
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** How a text block is placed on its page and laid out. */
@Serializable
class TextBlockState(
    @SerialName("anchor") private var anchorValue: Vec2,
    @SerialName("alignment") private val alignmentValue: Alignment = Alignment.BEGIN,
    @SerialName("maxWidth") private val maxWidthValue: Float? = null,
    @SerialName("lineSpacingFactor") private val lineSpacingFactorValue: Float? = null,
    @SerialName("firstLineOffsetFromBody") private val firstLineOffsetValue: Float? = null,
    @SerialName("globalEffects") private val globalEffectsValue: GlobalEffects = GlobalEffects(),
) : TextBlockStateBase() {
    override fun getAnchor() = anchorValue

    /**
     * Replaces the anchor in place; the block's page rectangle does not follow on its own, so
     * TextBlock.moveAnchorTo recalculates it right after this call.
     */
    fun setAnchor(anchor: Vec2) {
        anchorValue = anchor
    }

    override fun getAlignment() = alignmentValue

    override fun getMaxWidth() = maxWidthValue

    override fun getLineSpacingFactor() = lineSpacingFactorValue

    override fun getFirstLineOffsetFromBody() = firstLineOffsetValue

    override fun getGlobalEffects() = globalEffectsValue
}
