/*
 * Reads and writes a table whose single field is a vector of 12-byte DrawingPoint structs stored
 * inline. drawingPointsLength gives 0 when the vector is absent, and drawingPoints returns null
 * then, so callers loop from 0 up to the length. To write, fill and end the vector, then pass its
 * offset to createLine or to the start, add and end calls.
 */
package com.pspdfkit.internal.fbs

import com.google.flatbuffers.Constants
import com.google.flatbuffers.FlatBufferBuilder
import com.google.flatbuffers.Table
import java.nio.ByteBuffer
import java.nio.ByteOrder

@Suppress("unused")
class Line : Table() {
    fun __init(_i: Int, _bb: ByteBuffer) {
        __reset(_i, _bb)
    }
    fun __assign(_i: Int, _bb: ByteBuffer): Line {
        __init(_i, _bb)
        return this
    }
    fun drawingPoints(j: Int) : DrawingPoint? = drawingPoints(DrawingPoint(), j)
    /**
     * Element j starts j * 12 bytes past the vector data, with no bounds check, so j = 2 reads
     * bytes 24 to 35. Passing obj lets a loop reuse one instance instead of allocating a new one
     * each time.
     */
    fun drawingPoints(obj: DrawingPoint, j: Int) : DrawingPoint? {
        val o = __offset(4)
        return if (o != 0) {
                obj.__assign(__vector(o) + j * 12, bb)
        } else {
            null
        }
    }
    val drawingPointsLength : Int get() {
        val o = __offset(4)
        return if (o != 0) __vector_len(o) else 0
    }

    companion object {
        fun validateVersion() = Constants.FLATBUFFERS_23_5_26()
        fun getRootAsLine(_bb: ByteBuffer): Line = getRootAsLine(_bb, Line())
        fun getRootAsLine(_bb: ByteBuffer, obj: Line): Line {
            _bb.order(ByteOrder.LITTLE_ENDIAN)
            return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb))
        }
        fun startLine(builder: FlatBufferBuilder) = builder.startTable(1)
        fun addDrawingPoints(builder: FlatBufferBuilder, drawingPoints: Int) = builder.addOffset(0, drawingPoints, 0)
        /**
         * Elements are 12 bytes aligned to 4. The builder writes backward, so the elements are put
         * last one first, and the vector must be ended before startLine.
         */
        fun startDrawingPointsVector(builder: FlatBufferBuilder, numElems: Int) = builder.startVector(12, numElems, 4)
        fun endLine(builder: FlatBufferBuilder) : Int {
            val o = builder.endTable()
            return o
        }
        fun createLine(builder: FlatBufferBuilder, drawingPointsOffset: Int) : Int {
            builder.startTable(1)
            addDrawingPoints(builder, drawingPointsOffset)
            return endLine(builder)
        }
    }
}
