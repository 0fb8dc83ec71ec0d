package com.pspdfkit.contentediting.models.serializer

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Serializer that handles [Int] values for colors.
 * Allows to serialize the value as a hex color string without the alpha channel.
 */
object ColorSerializer : KSerializer<Int> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("Color", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): Int {
        val value = decoder.decodeString().removePrefix(PREFIX.toString())
        // Alpha is never stored, so decoded colors are always forced opaque, e.g. "#FF0000"
        // becomes 0xFFFF0000. The '#' is optional on input.
        return value.toInt(BASE) or 0xFF000000.toInt()
    }

    /**
     * toUInt keeps colors with alpha set from printing a minus sign: 0xFFFF0000 gives "ffff0000",
     * then "#ff0000".
     */
    override fun serialize(encoder: Encoder, value: Int) {
        // Only the last six hex digits (RGB) are written, the alpha channel is dropped.
        val colorHex = PREFIX + value.toUInt().toString(BASE).removePrefix(PREFIX.toString()).takeLast(SUPPORTED_DIGITS)
        encoder.encodeString(colorHex)
    }

    const val PREFIX = '#'
    const val BASE = 16
    const val SUPPORTED_DIGITS = 6
}
