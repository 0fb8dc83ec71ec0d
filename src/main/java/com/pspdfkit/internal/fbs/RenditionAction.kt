/*
 * Reads and writes a FlatBuffers table with three fields: an operation type integer, an optional
 * AnnotationReference table and an optional JavaScript string. Getters resolve each field through
 * the vtable and fall back to 0 or null when a field was not written. Writers must build the
 * string and the AnnotationReference first, then use createRenditionAction, or
 * startRenditionAction, the add functions and endRenditionAction.
 */
package com.pspdfkit.internal.fbs

import com.google.flatbuffers.Constants
import com.google.flatbuffers.FlatBufferBuilder
import com.google.flatbuffers.Table
import unnamed.FlatBufferRoot
import java.nio.ByteBuffer
import java.nio.ByteOrder

//  Represents a sound, a movie, or a resource required to present one of these
//  media types.
class RenditionAction : Table() {
    fun __init(i: Int, buffer: ByteBuffer) {
        __reset(i, buffer)
    }

    fun __assign(i: Int, buffer: ByteBuffer): RenditionAction {
        __init(i, buffer)
        return this
    }

    //  A flag to indicate the operation to perform.
    val operationType: Int
        get() {
            // Offset 4 is field id 0; addOperationType omits 0, so a written 0 and an absent field
            // read alike.
            val o = __offset(4)
            return if (o != 0) bb.getInt(o + bb_pos) else 0
        }

    val annotationReference: AnnotationReference?
        get() = annotationReference(AnnotationReference())
    fun annotationReference(obj: AnnotationReference): AnnotationReference? {
        val o = __offset(6)
        // The field stores an offset to a separate table, so __indirect follows it to the
        // AnnotationReference's position.
        return if (o != 0) obj.__assign(__indirect(o + bb_pos), bb) else null
    }

    //  An optional javascript action.
    val javaScript: String?
        get() {
            val o = __offset(8)
            return if (o != 0) __string(o + bb_pos) else null
        }

    val javaScriptAsByteBuffer: ByteBuffer
        get() = __vector_as_bytebuffer(8, 1)

    fun javaScriptInByteBuffer(_bb: ByteBuffer): ByteBuffer {
        return __vector_in_bytebuffer(_bb, 8, 1)
    }

    companion object {
        /**
         * Calling this fails to link when the FlatBuffers runtime lacks the constant function this
         * generated code was built against.
         */
        fun validateVersion() {
            Constants.FLATBUFFERS_23_5_26()
        }

        fun getRootAsRenditionAction(_bb: ByteBuffer): RenditionAction {
            return getRootAsRenditionAction(_bb, RenditionAction())
        }

        fun getRootAsRenditionAction(_bb: ByteBuffer, obj: RenditionAction): RenditionAction {
            return obj.__assign(FlatBufferRoot.readRootOffset(_bb, ByteOrder.LITTLE_ENDIAN) + _bb.position(), _bb)
        }

        fun startRenditionAction(builder: FlatBufferBuilder) {
            builder.startTable(3)
        }

        fun addOperationType(builder: FlatBufferBuilder, operationType: Int) {
            builder.addInt(0, operationType, 0)
        }

        fun addAnnotationReference(builder: FlatBufferBuilder, annotationReferenceOffset: Int) {
            builder.addOffset(1, annotationReferenceOffset, 0)
        }

        fun addJavaScript(builder: FlatBufferBuilder, javaScriptOffset: Int) {
            builder.addOffset(2, javaScriptOffset, 0)
        }

        fun endRenditionAction(builder: FlatBufferBuilder): Int {
            return builder.endTable()
        }

        fun createRenditionAction(
            builder: FlatBufferBuilder,
            operationType: Int,
            annotationReferenceOffset: Int,
            javaScriptOffset: Int
        ): Int {
            builder.startTable(3)
            // All three fields are 4 bytes wide and are added in reverse id order; passing 0 for
            // either offset equals the default, so that field is left out and its getter returns
            // null.
            addJavaScript(builder, javaScriptOffset)
            addAnnotationReference(builder, annotationReferenceOffset)
            addOperationType(builder, operationType)
            return endRenditionAction(builder)
        }
    }
}
