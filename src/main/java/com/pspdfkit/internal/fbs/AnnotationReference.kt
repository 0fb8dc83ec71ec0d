/*
 * Reads and writes a reference to an annotation in a FlatBuffers table: an optional field name
 * string plus an object number, a generation number and a page index. The getters find each field
 * through the vtable and return null for a missing name and 0 for a missing number, so a stored 0
 * and an absent field cannot be told apart. Writers must create the name string with the builder
 * before starting the table and pass in its offset.
 */
package com.pspdfkit.internal.fbs

import com.google.flatbuffers.Constants
import com.google.flatbuffers.FlatBufferBuilder
import com.google.flatbuffers.Table
import unnamed.FlatBufferRoot
import java.nio.ByteBuffer
import java.nio.ByteOrder

@Suppress("unused")
class AnnotationReference : Table() {

    fun __init(_i: Int, _bb: ByteBuffer) {
        __reset(_i, _bb)
    }

    fun __assign(_i: Int, _bb: ByteBuffer): AnnotationReference {
        __init(_i, _bb)
        return this
    }

    val fieldName: String?
        get() {
            val o = __offset(4)
            // __string follows the stored offset and decodes the bytes into a new String on every
            // call.
            return if (o != 0) __string(o + bb_pos) else null
        }
    /**
     * Gives a view of the name's bytes in the table's buffer without decoding them; 1 is the
     * element size in bytes.
     */
    val fieldNameAsByteBuffer: ByteBuffer
        get() = __vector_as_bytebuffer(4, 1)
    /**
     * Repositions the caller's buffer _bb over the name bytes instead of creating a new view.
     */
    fun fieldNameInByteBuffer(_bb: ByteBuffer): ByteBuffer = __vector_in_bytebuffer(_bb, 4, 1)
    val objectNumber: Int
        get() {
            // objectNumber is field 1 at vtable offset 6; genNumber and pageIndex follow at 8 and
            // 10.
            val o = __offset(6)
            return if (o != 0) bb.getInt(o + bb_pos) else 0
        }
    val genNumber: Int
        get() {
            val o = __offset(8)
            return if (o != 0) bb.getInt(o + bb_pos) else 0
        }
    val pageIndex: Int
        get() {
            val o = __offset(10)
            return if (o != 0) bb.getInt(o + bb_pos) else 0
        }

    companion object {
        fun validateVersion() = Constants.FLATBUFFERS_23_5_26()

        fun getRootAsAnnotationReference(_bb: java.nio.ByteBuffer): AnnotationReference =
            getRootAsAnnotationReference(_bb, AnnotationReference())
        fun getRootAsAnnotationReference(
            _bb: java.nio.ByteBuffer,
            obj: AnnotationReference
                                        ): AnnotationReference {
            val rootOffset = FlatBufferRoot.readOffset(_bb, ByteOrder.LITTLE_ENDIAN)
            // The root offset is relative to the buffer's current position, so position() is added
            // to reach the table.
            return obj.__assign(_bb.position() + rootOffset, _bb)
        }
        fun createAnnotationReference(
            builder: FlatBufferBuilder,
            fieldNameOffset: Int,
            objectNumber: Int,
            genNumber: Int,
            pageIndex: Int
                                     ): Int {
            builder.startTable(4)
            // All four fields are 4 bytes wide and are added from the last field to the first;
            // this order changes only the layout.
            addPageIndex(builder, pageIndex)
            addGenNumber(builder, genNumber)
            addObjectNumber(builder, objectNumber)
            addFieldName(builder, fieldNameOffset)
            return endAnnotationReference(builder)
        }

        fun startAnnotationReference(builder: FlatBufferBuilder) = builder.startTable(4)
        fun addFieldName(builder: FlatBufferBuilder, fieldNameOffset: Int) =
            builder.addOffset(0, fieldNameOffset, 0)
        fun addObjectNumber(
            builder: FlatBufferBuilder,
            objectNumber: Int
                           ) = builder.addInt(1, objectNumber, 0)
        fun addGenNumber(builder: FlatBufferBuilder, genNumber: Int) =
            builder.addInt(2, genNumber, 0)
        /**
         * Because the default is 0, page index 0 is not stored and reads back as 0 through the
         * absent-field path.
         */
        fun addPageIndex(builder: FlatBufferBuilder, pageIndex: Int) =
            builder.addInt(3, pageIndex, 0)
        fun endAnnotationReference(builder: FlatBufferBuilder): Int {
            val o = builder.endTable()
            return o
        }
    }
}
