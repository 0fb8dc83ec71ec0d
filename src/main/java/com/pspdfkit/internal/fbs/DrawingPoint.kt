/*
 * Wraps a 12-byte FlatBuffers struct of three floats, x, y and intensity, at byte offsets 0, 4 and
 * 8 from bb_pos.
 */
package com.pspdfkit.internal.fbs

import com.google.flatbuffers.FlatBufferBuilder
import com.google.flatbuffers.Struct
import java.nio.ByteBuffer

class DrawingPoint : Struct() {
    fun __init(
        _i: Int,
        _bb: ByteBuffer,
    ) {
        __reset(_i, _bb)
    }

    fun __assign(
        _i: Int,
        _bb: ByteBuffer,
    ): DrawingPoint {
        __init(_i, _bb)
        return this
    }

    val x: Float get() = bb.getFloat(bb_pos + 0)
    val y: Float get() = bb.getFloat(bb_pos + 4)
    val intensity: Float get() = bb.getFloat(bb_pos + 8)

    companion object {
        @Suppress("UNUSED_PARAMETER")
        fun createDrawingPoint(
            builder: FlatBufferBuilder,
            x: Float,
            y: Float,
            intensity: Float,
        ): Int {
            builder.prep(4, 12)
            // The builder writes back to front, so intensity goes in first and x last. This leaves
            // x at offset 0, where the getters expect it.
            builder.putFloat(intensity)
            builder.putFloat(y)
            builder.putFloat(x)
            return builder.offset()
        }
    }
}
