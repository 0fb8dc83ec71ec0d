package com.pspdfkit.internal.contentediting.command

import com.pspdfkit.internal.contentediting.models.ClusterRange
import com.pspdfkit.internal.contentediting.models.TextBlock
import com.pspdfkit.internal.jni.NativeContentEditingCommand
import com.pspdfkit.utils.Size
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

/** Puts text into a text block, in place of a range of its text (or at its end, without one). */
internal class InsertText(
    textBlock: TextBlock,
    text: String,
    range: ClusterRange?,
    pageSize: Size?,
) : ContentEditingCommandReturningUpdateInfo<InsertText.Input>(textBlock, pageSize) {
    @Serializable
    class Input(val textBlockId: String, val text: String, val range: ClusterRange? = null)

    private val input = Input(textBlock.id, text, range)

    override fun getInputParameters() = input

    override fun getInputSerializer(): KSerializer<Input> = Input.serializer()

    override fun getNativeCommand() = NativeContentEditingCommand.INSERT_TEXT
}
