/*
 * Reads and writes a table with a name string and an inline vector of Point structs. points(j)
 * rebinds a Point to the j-th 8-byte slot in place rather than following an offset, and
 * pointsLength bounds the valid indices. The name string and the filled points vector must exist
 * before createShape or startShape is called.
 */
package com.pspdfkit.internal.fbs

import com.google.flatbuffers.Constants
import com.google.flatbuffers.FlatBufferBuilder
import com.google.flatbuffers.Table
import unnamed.FlatBufferRoot
import java.nio.ByteBuffer
import java.nio.ByteOrder

@Suppress("unused")
class Shape : Table() {
    fun __assign(_i: Int, _bb: ByteBuffer) : Shape {
        __init(_i, _bb)
        return this
    }
    fun __init(_i: Int, _bb: ByteBuffer)  {
        __reset(_i, _bb)
    }
    val name : String?
        get() {
            val o = __offset(4); return if (o != 0) __string(o + bb_pos) else null
        }
    val nameAsByteBuffer : ByteBuffer get() = __vector_as_bytebuffer(4, 1)
    fun nameInByteBuffer(_bb: ByteBuffer) : ByteBuffer = __vector_in_bytebuffer(_bb, 4, 1)
    fun points(j: Int) : Point? = points(Point(), j)
    fun points(obj: Point, j: Int) : Point? {
        // Points are stored inline at 8 bytes each, so index 3 sits at the vector start plus 24. j
        // is not checked against pointsLength.
        val o = __offset(6); return if (o != 0) obj.__assign(__vector(o) + j * 8, bb) else null
    }
    val pointsLength : Int
        get() {val o = __offset(6); return if (o != 0) __vector_len(o) else 0}
    companion object {
        fun validateVersion() = Constants.FLATBUFFERS_23_5_26()
        fun getRootAsShape(_bb: ByteBuffer): Shape = getRootAsShape(_bb, Shape())
        fun getRootAsShape(_bb: ByteBuffer, obj: Shape): Shape {
            return (obj.__assign(FlatBufferRoot.readOrderedInt(_bb, ByteOrder.LITTLE_ENDIAN) + _bb.position(), _bb))
        }
        fun createShape(builder: FlatBufferBuilder, nameOffset: Int, pointsOffset: Int) : Int {
            builder.startTable(2)
            addPoints(builder, pointsOffset)
            addName(builder, nameOffset)
            return endShape(builder)
        }
        fun startShape(builder: FlatBufferBuilder) = builder.startTable(2)
        fun addName(builder: FlatBufferBuilder, nameOffset: Int) = builder.addOffset(0, nameOffset, 0)
        fun addPoints(builder: FlatBufferBuilder, pointsOffset: Int) = builder.addOffset(1, pointsOffset, 0)
        /**
         * Elements are 8 bytes with 4-byte alignment. The caller writes the structs back to front
         * and closes the vector with the builder's endVector.
         */
        fun startPointsVector(builder: FlatBufferBuilder, numElems: Int) = builder.startVector(8, numElems, 4)
        fun endShape(builder: FlatBufferBuilder) : Int {
            val o = builder.endTable()
            return o
        }
    }
}
