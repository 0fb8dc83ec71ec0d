/*
 * Builds the engine command that fetches a page's text blocks. The input is just the page index,
 * and the result is decoded as a list of text blocks. The converter then fills in each block's
 * page rectangle from the coordinates the engine returns and the page size given at construction.
 */
package com.pspdfkit.internal.contentediting.command

import com.pspdfkit.internal.contentediting.ContentEditingCommand
import com.pspdfkit.internal.contentediting.ContentEditingResultConverter
import com.pspdfkit.internal.contentediting.models.TextBlock
import com.pspdfkit.internal.jni.NativeContentEditingCommand
import com.pspdfkit.utils.Size
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer

/** Asks the engine for the text blocks of a page; each block's page rectangle is worked out for the page's size. */
internal open class GetTextBlocks(pageIndex: Int, private val pageSize: Size) : ContentEditingCommand<GetTextBlocks.Input, List<TextBlock>>() {
    @Serializable
    class Input(val pageIndex: Int)

    private val input = Input(pageIndex)

    override fun getInputParameters() = input

    override fun getInputSerializer(): KSerializer<Input> = Input.serializer()

    override fun getNativeCommand() = NativeContentEditingCommand.GET_TEXT_BLOCKS

    override fun getResultDeserializer(): KSerializer<List<TextBlock>> = ListSerializer(TextBlock.serializer())

    override fun getResultConverter() = getFullResultConverter(pageSize)

    companion object {
        // Changes the decoded blocks in place and ignores the callback's second argument, so
        // callers receive blocks whose page rectangles are worked out for pageSize.
        fun getFullResultConverter(pageSize: Size) = ContentEditingResultConverter<List<TextBlock>>(ListSerializer(TextBlock.serializer())) { blocks, _ ->
            @Suppress("UNCHECKED_CAST")
            (blocks as List<TextBlock>).forEach { it.calculatePageRectFromInstantJsonCoordinates(pageSize) }
        }
    }
}
