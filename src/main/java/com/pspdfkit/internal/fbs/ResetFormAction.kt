package com.pspdfkit.internal.fbs

import com.google.flatbuffers.Constants
import com.google.flatbuffers.FlatBufferBuilder
import com.google.flatbuffers.Table
import unnamed.FlatBufferRoot
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * This action shall reset interactive form objects in a list of or all form fields
 * to their default state and says whether form fields are to be reset or all
 * widget annotations except those in the list is to be excluded.
 */
class ResetFormAction : Table() {
    fun __init(i: Int, buffer: ByteBuffer) {
        __reset(i, buffer)
    }

    fun __assign(i: Int, buffer: ByteBuffer): ResetFormAction {
        __init(i, buffer)
        return this
    }

    /**
     * Annotations to include or exclude.
     */
    fun fields(j: Int): AnnotationReference? = fields(AnnotationReference(), j)

    fun fields(obj: AnnotationReference, j: Int): AnnotationReference? {
        val o = __offset(4)
        // Entries are 4-byte offsets to AnnotationReference tables. j is not checked, so keep it
        // below fieldsLength.
        return if (o != 0) obj.__assign(__indirect(__vector(o) + j * 4), bb) else null
    }

    val fieldsLength: Int
        get() {
            val o = __offset(4)
            return if (o != 0) __vector_len(o) else 0
        }

    /**
     * Flags that specify whether to include or exclude the fields.
     */
    val flags: UInt
        get() {
            val o = __offset(6)
            // The unsigned flags are stored as a signed int and converted back bit for bit. For
            // example, 0xFFFFFFFFu is stored as -1.
            return if (o != 0) bb.getInt(o + bb_pos).toUInt() else 0u
        }

    companion object {
        fun validateVersion() = Constants.FLATBUFFERS_23_5_26()
        fun getRootAsResetFormAction(_bb: ByteBuffer): ResetFormAction = getRootAsResetFormAction(_bb, ResetFormAction())
        fun getRootAsResetFormAction(_bb: ByteBuffer, obj: ResetFormAction): ResetFormAction {
            return (obj.__assign(FlatBufferRoot.readRootOffset(_bb, ByteOrder.LITTLE_ENDIAN) + _bb.position(), _bb))
        }

        fun startResetFormAction(builder: FlatBufferBuilder) = builder.startTable(2)
        fun addFields(builder: FlatBufferBuilder, fieldsOffset: Int) = builder.addOffset(0, fieldsOffset, 0)
        fun createFieldsVector(builder: FlatBufferBuilder, data: IntArray): Int {
            builder.startVector(4, data.size, 4)
            // Added last to first because the builder writes backwards, which keeps data[0] at
            // index 0.
            for (i in data.indices.reversed()) builder.addOffset(data[i])
            return builder.endVector()
        }

        fun startFieldsVector(builder: FlatBufferBuilder, numElems: Int) = builder.startVector(4, numElems, 4)
        /**
         * A value of 0u is not written unless defaults are forced. Readers get 0u back from the
         * missing field.
         */
        fun addFlags(builder: FlatBufferBuilder, flags: UInt) = builder.addInt(1, flags.toInt(), 0)
        fun endResetFormAction(builder: FlatBufferBuilder): Int = builder.endTable()
        /**
         * Pass 0 for fieldsOffset to omit the list. The vector must be finished before this call.
         */
        fun createResetFormAction(builder: FlatBufferBuilder, fieldsOffset: Int, flags: UInt): Int {
            builder.startTable(2)
            addFlags(builder, flags)
            addFields(builder, fieldsOffset)
            return endResetFormAction(builder)
        }
    }
}
