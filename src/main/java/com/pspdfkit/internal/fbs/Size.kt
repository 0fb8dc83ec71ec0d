/*
 * Reads and writes an 8-byte struct of two floats that are read in place, with no vtable, presence
 * check or defaults.
 */
package com.pspdfkit.internal.fbs

import com.google.flatbuffers.FlatBufferBuilder
import com.google.flatbuffers.Struct
import java.nio.ByteBuffer

@Suppress("unused")
class Size : Struct() {
    fun __assign(_i: Int, _bb: ByteBuffer) : Size {
        __init(_i, _bb)
        return this
    }
    fun __init(_i: Int, _bb: ByteBuffer)  {
        __reset(_i, _bb)
    }
    /**
     * Width.
     */
    val width : Float
        get() = bb.getFloat(bb_pos + 0)
    /**
     * Height.
     */
    val height : Float
        get() = bb.getFloat(bb_pos + 4)
    companion object {
        fun createSize(builder: FlatBufferBuilder, width: Float, height: Float) : Int {
            // Reserves 8 bytes at 4-byte alignment. Height is put first because the builder writes
            // backwards, which leaves width at the lower address.
            builder.prep(4, 8)
            builder.putFloat(height)
            builder.putFloat(width)
            return builder.offset()
        }
    }
}
