/*
 * Six floats lie back to back in a 24-byte struct, read at fixed offsets 0 to 20 from bb_pos with
 * no vtable. createMatrix aligns to 4 and reserves 24 bytes. It then puts the values from ty down
 * to a, because the builder grows backward, leaving a at offset 0 and ty at 20. The returned
 * offset is meant for the table field added right after it.
 */
package com.pspdfkit.internal.fbs

import com.google.flatbuffers.FlatBufferBuilder
import com.google.flatbuffers.Struct
import java.nio.ByteBuffer

/**
 * A 3x3 matrix which represents an affine transformation
 **/
@Suppress("unused")
class Matrix : Struct() {
    fun __init(_i: Int, _bb: ByteBuffer  ) {
        __reset(_i, _bb)
    }
    fun __assign(_i: Int, _bb: ByteBuffer) : Matrix {
        __init(_i, _bb)
        return this
    }
    val a : Float get() = bb.getFloat(bb_pos + 0)
    val b : Float get() = bb.getFloat(bb_pos + 4)
    val c : Float get() = bb.getFloat(bb_pos + 8)
    val d : Float get() = bb.getFloat(bb_pos + 12)
    val tx : Float get() = bb.getFloat(bb_pos + 16)
    val ty : Float get() = bb.getFloat(bb_pos + 20)
    companion object {
        fun createMatrix(builder: FlatBufferBuilder, a: Float, b: Float, c: Float, d: Float, tx: Float, ty: Float) : Int {
            builder.prep(4, 24)
            builder.putFloat(ty)
            builder.putFloat(tx)
            builder.putFloat(d)
            builder.putFloat(c)
            builder.putFloat(b)
            builder.putFloat(a)
            return builder.offset()
        }
    }
}
