/*
 * A 4-byte struct holding one float at offset 0, read straight from bb_pos. createNullableFloat
 * aligns the builder to 4 and reserves 4 bytes before putting the value, then returns the offset
 * where the value starts.
 */
package com.pspdfkit.internal.fbs

import com.google.flatbuffers.FlatBufferBuilder
import com.google.flatbuffers.Struct
import java.nio.ByteBuffer

/**
 * nullable float
 **/
@Suppress("unused")
class NullableFloat : Struct() {
    fun __init(_i: Int, _bb: ByteBuffer  ) {
        __reset(_i, _bb)
    }
    fun __assign(_i: Int, _bb: ByteBuffer) : NullableFloat {
        __init(_i, _bb)
        return this
    }
    val value : Float get() = bb.getFloat(bb_pos + 0)
    companion object {
        fun createNullableFloat(builder: FlatBufferBuilder, value: Float) : Int {
            builder.prep(4, 4)
            builder.putFloat(value)
            return builder.offset()
        }
    }
}
