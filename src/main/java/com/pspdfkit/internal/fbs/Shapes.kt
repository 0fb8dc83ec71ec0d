/*
 * Holds a vector of Shape tables and provides the finish calls that make this table a buffer's
 * root. Readers call getRootAsShapes, then walk shapes(j) for each j below shapesLength. Writers
 * build each Shape, pack their offsets with createShapesVector, create the Shapes table and finish
 * the buffer.
 */
package com.pspdfkit.internal.fbs

import com.google.flatbuffers.Constants
import com.google.flatbuffers.FlatBufferBuilder
import com.google.flatbuffers.Table
import unnamed.FlatBufferRoot
import java.nio.ByteBuffer
import java.nio.ByteOrder

@Suppress("unused")
class Shapes : Table() {
    fun __assign(_i: Int, _bb: ByteBuffer) : Shapes {
        __init(_i, _bb)
        return this
    }
    fun __init(_i: Int, _bb: ByteBuffer)  {
        __reset(_i, _bb)
    }
    fun shapes(j: Int) : Shape? = shapes(Shape(), j)
    fun shapes(obj: Shape, j: Int) : Shape? {
        // Unlike Shape.points, these elements are 4-byte offsets to separate tables, so slot j at
        // start plus j*4 goes through __indirect. For example, j = 2 reads the offset at start
        // plus 8.
        val o = __offset(4); return if (o != 0) obj.__assign(__indirect(__vector(o) + j * 4), bb) else null
    }
    val shapesLength : Int
        get() {val o = __offset(4); return if (o != 0) __vector_len(o) else 0}
    companion object {
        fun validateVersion() = Constants.FLATBUFFERS_23_5_26()
        fun getRootAsShapes(_bb: ByteBuffer): Shapes = getRootAsShapes(_bb, Shapes())
        fun getRootAsShapes(_bb: ByteBuffer, obj: Shapes): Shapes {
            return (obj.__assign(FlatBufferRoot.readOrderedInt(_bb, ByteOrder.LITTLE_ENDIAN) + _bb.position(), _bb))
        }
        fun createShapes(builder: FlatBufferBuilder, shapesOffset: Int) : Int {
            builder.startTable(1)
            addShapes(builder, shapesOffset)
            return endShapes(builder)
        }
        fun startShapes(builder: FlatBufferBuilder) = builder.startTable(1)
        fun addShapes(builder: FlatBufferBuilder, shapesOffset: Int) = builder.addOffset(0, shapesOffset, 0)
        fun createShapesVector(builder: FlatBufferBuilder, data: IntArray) : Int {
            builder.startVector(4, data.size, 4)
            // The builder grows backwards from the end of its buffer, so adding in reverse leaves
            // data[0] as the first element.
            for (i in data.size - 1 downTo 0) {
                builder.addOffset(data[i])
            }
            return builder.endVector()
        }
        fun startShapesVector(builder: FlatBufferBuilder, numElems: Int) = builder.startVector(4, numElems, 4)
        fun endShapes(builder: FlatBufferBuilder) : Int {
            val o = builder.endTable()
            return o
        }
        fun finishShapesBuffer(builder: FlatBufferBuilder, offset: Int) = builder.finish(offset)
        /**
         * Prepends a 32-bit length. getRootAsShapes reads the root offset at the buffer's
         * position, so a size-prefixed buffer must be advanced past the prefix before reading.
         */
        fun finishSizePrefixedShapesBuffer(builder: FlatBufferBuilder, offset: Int) = builder.finishSizePrefixed(offset)
    }
}
