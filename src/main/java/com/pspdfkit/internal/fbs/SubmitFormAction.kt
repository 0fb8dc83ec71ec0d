/*
 * Reads and writes a table of a URI string, a vector of AnnotationReference tables and a 64-bit
 * unsigned flag word. fields(j) follows the j-th 4-byte offset in the same way as Shapes.shapes,
 * and fieldsLength bounds j. Create the URI string and the fields vector (with createFieldsVector)
 * before calling startSubmitFormAction or createSubmitFormAction. The builder cannot start another
 * object while a table is open.
 */
package com.pspdfkit.internal.fbs

import com.google.flatbuffers.Constants
import com.google.flatbuffers.FlatBufferBuilder
import com.google.flatbuffers.Table
import unnamed.FlatBufferRoot
import java.nio.ByteBuffer
import java.nio.ByteOrder

@Suppress("unused")
class SubmitFormAction : Table() {
    fun __assign(_i: Int, _bb: ByteBuffer) : SubmitFormAction {
        __init(_i, _bb)
        return this
    }
    fun __init(_i: Int, _bb: ByteBuffer)  {
        __reset(_i, _bb)
    }
    val uri : String?
        get() {
            val o = __offset(4); return if (o != 0) __string(o + bb_pos) else null
        }
    val uriAsByteBuffer : ByteBuffer get() = __vector_as_bytebuffer(4, 1)
    fun uriInByteBuffer(_bb: ByteBuffer) : ByteBuffer = __vector_in_bytebuffer(_bb, 4, 1)
    fun fields(j: Int) : AnnotationReference? = fields(AnnotationReference(), j)
    fun fields(obj: AnnotationReference, j: Int) : AnnotationReference? {
        val o = __offset(6); return if (o != 0) obj.__assign(__indirect(__vector(o) + j * 4), bb) else null
    }
    val fieldsLength : Int
        get() {val o = __offset(6); return if (o != 0) __vector_len(o) else 0}
    val flags : ULong
        get() {val o = __offset(8); return if(o != 0) bb.getLong(o + bb_pos).toULong() else 0UL}
    companion object {
        fun validateVersion() = Constants.FLATBUFFERS_23_5_26()
        fun getRootAsSubmitFormAction(_bb: ByteBuffer): SubmitFormAction = getRootAsSubmitFormAction(_bb, SubmitFormAction())
        fun getRootAsSubmitFormAction(_bb: ByteBuffer, obj: SubmitFormAction): SubmitFormAction {
            return (obj.__assign(FlatBufferRoot.readOrderedInt(_bb, ByteOrder.LITTLE_ENDIAN) + _bb.position(), _bb))
        }
        fun createSubmitFormAction(builder: FlatBufferBuilder, uriOffset: Int, fieldsOffset: Int, flags: ULong) : Int {
            builder.startTable(3)
            // The 8-byte flags go first so the builder needs less padding before the 4-byte
            // offsets.
            addFlags(builder, flags)
            addFields(builder, fieldsOffset)
            addUri(builder, uriOffset)
            return endSubmitFormAction(builder)
        }
        fun startSubmitFormAction(builder: FlatBufferBuilder) = builder.startTable(3)
        fun addUri(builder: FlatBufferBuilder, uriOffset: Int) = builder.addOffset(0, uriOffset, 0)
        fun addFields(builder: FlatBufferBuilder, fieldsOffset: Int) = builder.addOffset(1, fieldsOffset, 0)
        fun createFieldsVector(builder: FlatBufferBuilder, data: IntArray) : Int {
            builder.startVector(4, data.size, 4)
            // Reversed for the same back-to-front reason as in Shapes, which keeps data[0] first.
            for (i in data.size - 1 downTo 0) {
                builder.addOffset(data[i])
            }
            return builder.endVector()
        }
        fun startFieldsVector(builder: FlatBufferBuilder, numElems: Int) = builder.startVector(4, numElems, 4)
        /**
         * toLong keeps the bit pattern, so any ULong round-trips through flags. A value of 0
         * equals the default and is not written.
         */
        fun addFlags(builder: FlatBufferBuilder, flags: ULong) = builder.addLong(2, flags.toLong(), 0)
        fun endSubmitFormAction(builder: FlatBufferBuilder) : Int {
            val o = builder.endTable()
            return o
        }
    }
}
