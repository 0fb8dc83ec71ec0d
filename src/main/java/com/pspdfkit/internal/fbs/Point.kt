/*
 * Reads and writes a two-float point stored inline as an 8-byte struct, x at byte 0 and y at byte
 * 4.
 */
package com.pspdfkit.internal.fbs

import com.google.flatbuffers.FlatBufferBuilder
import com.google.flatbuffers.Struct
import java.nio.ByteBuffer

class Point : Struct() {
    fun __init(_i: Int, _bb: ByteBuffer) {
        __reset(_i, _bb)
    }

    fun __assign(_i: Int, _bb: ByteBuffer): Point {
        __init(_i, _bb)
        return this
    }

    val x: Float
        get() = bb.getFloat(bb_pos + 0)

    val y: Float
        get() = bb.getFloat(bb_pos + 4)

    companion object {
        fun createPoint(builder: FlatBufferBuilder, X: Float, Y: Float): Int {
            // The builder fills backward, so Y goes in first and X lands at byte 0.
            builder.prep(4, 8)
            builder.putFloat(Y)
            builder.putFloat(X)
            return builder.offset()
        }
    }
}
