/*
 * Wraps a 4-byte FlatBuffers struct holding one UInt color, which is read in place at bb_pos and
 * written inline by createColor.
 */
package com.pspdfkit.internal.fbs

import com.google.flatbuffers.FlatBufferBuilder
import com.google.flatbuffers.Struct
import java.nio.ByteBuffer

class Color : Struct() {
    fun __init(
        _i: Int,
        _bb: ByteBuffer,
    ) {
        __reset(_i, _bb)
    }

    fun __assign(
        _i: Int,
        _bb: ByteBuffer,
    ): Color {
        __init(_i, _bb)
        return this
    }

    // ARGB
    @get:JvmName("getAarrggbb_pVg5ArA")
    val aarrggbb: UInt get() = bb.getInt(bb_pos + 0).toUInt()

    companion object {
        @Suppress("UNUSED_PARAMETER")
        @JvmName("createColor_Qn1smSk")
        fun createColor(
            builder: FlatBufferBuilder,
            aarrggbb: UInt,
        ): Int {
            // prep aligns to 4 bytes and reserves 4. toInt keeps the bits, so 0xFF112233u is
            // stored little-endian as 33 22 11 FF.
            builder.prep(4, 4)
            builder.putInt(aarrggbb.toInt())
            return builder.offset()
        }
    }
}
