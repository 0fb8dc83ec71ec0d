/*
 * Reads and writes the quadrilateral as a 32-byte inline struct, with each getter reading one
 * float at a fixed offset from bb_pos inside an enclosing table or vector.
 */
package com.pspdfkit.internal.fbs

import com.google.flatbuffers.FlatBufferBuilder
import com.google.flatbuffers.Struct
import java.nio.ByteBuffer

/**
 * A quadrilateral given by its four corner points, stored as eight floats.
 */
class Quadrilateral : Struct() {
    fun __init(_i: Int, _bb: ByteBuffer) {
        __reset(_i, _bb)
    }

    fun __assign(_i: Int, _bb: ByteBuffer): Quadrilateral {
        __init(_i, _bb)
        return this
    }

    val topLeftX: Float
        get() = bb.getFloat(bb_pos + 0)

    val topLeftY: Float
        get() = bb.getFloat(bb_pos + 4)

    val topRightX: Float
        get() = bb.getFloat(bb_pos + 8)

    val topRightY: Float
        get() = bb.getFloat(bb_pos + 12)

    val bottomLeftX: Float
        get() = bb.getFloat(bb_pos + 16)

    val bottomLeftY: Float
        get() = bb.getFloat(bb_pos + 20)

    val bottomRightX: Float
        get() = bb.getFloat(bb_pos + 24)

    val bottomRightY: Float
        get() = bb.getFloat(bb_pos + 28)

    companion object {
        fun createQuadrilateral(builder: FlatBufferBuilder, TopLeftX: Float, TopLeftY: Float, TopRightX: Float, TopRightY: Float, BottomLeftX: Float, BottomLeftY: Float, BottomRightX: Float, BottomRightY: Float): Int {
            // prep aligns to 4 bytes and reserves all 32; floats are pushed last to first because
            // the builder writes backward, so TopLeftX ends at offset 0 and TopRightY at 12,
            // matching the getters.
            builder.prep(4, 32)
            builder.putFloat(BottomRightY)
            builder.putFloat(BottomRightX)
            builder.putFloat(BottomLeftY)
            builder.putFloat(BottomLeftX)
            builder.putFloat(TopRightY)
            builder.putFloat(TopRightX)
            builder.putFloat(TopLeftY)
            builder.putFloat(TopLeftX)
            return builder.offset()
        }
    }
}
