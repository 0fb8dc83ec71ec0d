/*
 * Builds the engine's layout command for one text block. It sends the block's id with an optional
 * maximum width, anchor and selection, each left null when not given, and hands the base class a
 * page size that may be left out.
 */
package com.pspdfkit.internal.contentediting.command

import com.pspdfkit.internal.contentediting.models.ClusterRange
import com.pspdfkit.internal.contentediting.models.TextBlock
import com.pspdfkit.internal.jni.NativeContentEditingCommand
import com.pspdfkit.utils.Size
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

/** Lays a text block out again: with a new maximum width, or a new selection (anchored at a position). */
internal open class Layout(
    textBlock: TextBlock,
    maxWidth: Float?,
    anchor: Int?,
    selection: ClusterRange?,
    pageSize: Size? = null,
) : ContentEditingCommandReturningUpdateInfo<Layout.Input>(textBlock, pageSize) {
    @Serializable
    class Input(val textBlockId: String, val maxWidth: Float? = null, val anchor: Int? = null, val selection: ClusterRange? = null)

    private val input = Input(textBlock.id, maxWidth, anchor, selection)

    override fun getInputParameters() = input

    override fun getInputSerializer(): KSerializer<Input> = Input.serializer()

    override fun getNativeCommand() = NativeContentEditingCommand.LAYOUT
}
