/*
 * Builds the engine command that writes pending text edits into the pages; it sends no input and
 * expects no result, both serialized as Unit.
 */
package com.pspdfkit.internal.contentediting.command

import com.pspdfkit.internal.contentediting.ContentEditingCommand
import com.pspdfkit.internal.jni.NativeContentEditingCommand
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer

/** Writes the text blocks' edits into the document's pages. */
internal class SaveToDocument : ContentEditingCommand<Unit, Unit>() {
    override fun getInputParameters() = Unit

    override fun getInputSerializer(): KSerializer<Unit> = Unit.serializer()

    override fun getNativeCommand() = NativeContentEditingCommand.SAVE_TO_DOCUMENT

    override fun getResultDeserializer(): KSerializer<Unit> = Unit.serializer()
}
