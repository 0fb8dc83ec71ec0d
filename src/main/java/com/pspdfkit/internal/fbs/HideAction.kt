/*
 * Reads and writes a FlatBuffers table that holds a vector of AnnotationReference tables and a
 * flag saying whether those annotations are hidden or shown. Readers walk the vector with
 * annotationReferenceLength and annotationReference. Writers build the references first, collect
 * their offsets into a vector, then add that vector and the flag inside one table.
 */
package com.pspdfkit.internal.fbs

import com.google.flatbuffers.Constants
import com.google.flatbuffers.FlatBufferBuilder
import com.google.flatbuffers.Table
import java.nio.ByteBuffer
import java.nio.ByteOrder
import unnamed.FlatBufferRoot

@Suppress("unused")
class HideAction : Table() {

    fun __assign(_i: Int, _bb: ByteBuffer): HideAction {
        __init(_i, _bb)
        return this
    }
    fun __init(_i: Int, _bb: ByteBuffer) {
        __reset(_i, _bb)
    }
    fun annotationReference(j: Int) = annotationReference(AnnotationReference(), j)
    /**
     * Element j is a 4-byte offset at the vector start plus 4j, which __indirect follows to the
     * referenced table. j should stay below annotationReferenceLength. The result is null only
     * when the vector field is missing.
     */
    fun annotationReference(obj: AnnotationReference, j: Int): AnnotationReference? {
        val o = __offset(4)
        return if (o != 0) {
            obj.__assign(__indirect(__vector(o) + j * 4), bb)
        } else {
            null
        }
    }
    val annotationReferenceLength: Int
        get() {
            val o = __offset(4)
            return if (o != 0) __vector_len(o) else 0
        }

    /**
     * Whether to hide or show the referenced annotations.
     */
    val hide: Boolean
        get() {
            val o = __offset(6)
            // A missing field reads as true, matching addHide's default, so a table built with
            // hide = true stores no byte for it.
            return o == 0 || 0.toByte().toInt() != bb.get(o + bb_pos).toInt()
        }

    companion object {
        fun validateVersion() = Constants.FLATBUFFERS_23_5_26()
        fun getRootAsHideAction(_bb: ByteBuffer): HideAction = getRootAsHideAction(_bb, HideAction())
        fun getRootAsHideAction(_bb: ByteBuffer, obj: HideAction): HideAction {
            val rootOffset = FlatBufferRoot.readInt(_bb, ByteOrder.LITTLE_ENDIAN)
            return (obj.__assign(_bb.position() + rootOffset, _bb))
        }
        fun startHideAction(builder: FlatBufferBuilder) = builder.startTable(2)
        fun addAnnotationReference(builder: FlatBufferBuilder, annotationReference: Int) = builder.addOffset(0, annotationReference, 0)
        fun createAnnotationReferenceVector(builder: FlatBufferBuilder, data: IntArray): Int {
            builder.startVector(4, data.size, 4)
            // The builder writes back to front, so adding from the last index down leaves data[0]
            // first in the finished vector.
            for (i in data.indices.reversed()) {
                builder.addOffset(data[i])
            }
            return builder.endVector()
        }
        fun startAnnotationReferenceVector(builder: FlatBufferBuilder, numElems: Int) = builder.startVector(4, numElems, 4)
        fun addHide(builder: FlatBufferBuilder, hide: Boolean) = builder.addBoolean(1, hide, true)
        fun endHideAction(builder: FlatBufferBuilder): Int {
            return builder.endTable()
        }
        fun createHideAction(builder: FlatBufferBuilder, annotationReferenceOffset: Int, hide: Boolean): Int {
            builder.startTable(2)
            addAnnotationReference(builder, annotationReferenceOffset)
            addHide(builder, hide)
            return endHideAction(builder)
        }
    }
}
