/*
 * Wraps a 16-byte FlatBuffers struct of four floats, top, left, bottom and right, at byte offsets
 * 0, 4, 8 and 12 from bb_pos.
 */
package com.pspdfkit.internal.fbs

import com.google.flatbuffers.FlatBufferBuilder
import com.google.flatbuffers.Struct
import java.nio.ByteBuffer

class EdgeInsets : Struct() {
    fun __init(
        _i: Int,
        _bb: ByteBuffer,
    ) {
        __reset(_i, _bb)
    }

    fun __assign(
        _i: Int,
        _bb: ByteBuffer,
    ): EdgeInsets {
        __init(_i, _bb)
        return this
    }

    val top: Float get() = bb.getFloat(bb_pos + 0)
    val left: Float get() = bb.getFloat(bb_pos + 4)
    val bottom: Float get() = bb.getFloat(bb_pos + 8)
    val right: Float get() = bb.getFloat(bb_pos + 12)

    companion object {
        @Suppress("UNUSED_PARAMETER")
        fun createEdgeInsets(
            builder: FlatBufferBuilder,
            top: Float,
            left: Float,
            bottom: Float,
            right: Float,
        ): Int {
            builder.prep(4, 16)
            // The builder fills backwards, so the fields are put in reverse order, right first and
            // top last. This places top at offset 0, matching the getters.
            builder.putFloat(right)
            builder.putFloat(bottom)
            builder.putFloat(left)
            builder.putFloat(top)
            return builder.offset()
        }
    }
}
