/*
 * Reads and writes the rectangle as a 16-byte inline struct; left, bottom, right and top sit at
 * offsets 0, 4, 8 and 12 from bb_pos.
 */
package com.pspdfkit.internal.fbs

import com.google.flatbuffers.FlatBufferBuilder
import com.google.flatbuffers.Struct
import java.nio.ByteBuffer

/**
 * A rectangle given by its left, bottom, right and top edges, stored as four floats.
 */
class Rect : Struct() {
    fun __init(_i: Int, _bb: ByteBuffer) {
        __reset(_i, _bb)
    }

    fun __assign(_i: Int, _bb: ByteBuffer): Rect {
        __init(_i, _bb)
        return this
    }

    val left: Float
        get() = bb.getFloat(bb_pos + 0)

    val bottom: Float
        get() = bb.getFloat(bb_pos + 4)

    val right: Float
        get() = bb.getFloat(bb_pos + 8)

    val top: Float
        get() = bb.getFloat(bb_pos + 12)

    companion object {
        fun createRect(builder: FlatBufferBuilder, Left: Float, Bottom: Float, Right: Float, Top: Float): Int {
            // Top is pushed first because the builder writes backward, leaving Left at offset 0 as
            // the left getter expects.
            builder.prep(4, 16)
            builder.putFloat(Top)
            builder.putFloat(Right)
            builder.putFloat(Bottom)
            builder.putFloat(Left)
            return builder.offset()
        }
    }
}
