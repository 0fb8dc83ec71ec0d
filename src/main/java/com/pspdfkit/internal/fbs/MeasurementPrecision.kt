/*
 * An 8-byte struct: precision is an int at offset 0, precisionType is a short at 4, and bytes 6
 * and 7 are padding. Because the builder writes backward, createMeasurementPrecision pads 2 bytes
 * first, then puts the short and then the int, so they land at 4 and 0.
 */
package com.pspdfkit.internal.fbs

import com.google.flatbuffers.FlatBufferBuilder
import com.google.flatbuffers.Struct
import java.nio.ByteBuffer

@Suppress("unused")
class MeasurementPrecision : Struct() {
    fun __init(_i: Int, _bb: ByteBuffer  ) {
        __reset(_i, _bb)
    }
    fun __assign(_i: Int, _bb: ByteBuffer) : MeasurementPrecision {
        __init(_i, _bb)
        return this
    }
    val precision : Int get() = bb.getInt(bb_pos + 0)
    val precisionType : Short get() = bb.getShort(bb_pos + 4)
    companion object {
        fun createMeasurementPrecision(builder: FlatBufferBuilder, precision: Int, precisionType: Short) : Int {
            builder.prep(4, 8)
            builder.pad(2)
            builder.putShort(precisionType)
            builder.putInt(precision)
            return builder.offset()
        }
    }
}
