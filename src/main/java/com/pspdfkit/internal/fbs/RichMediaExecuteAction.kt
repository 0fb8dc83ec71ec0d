/*
 * Reads and writes one FlatBuffers table that holds an annotation reference and a command string.
 * Readers wrap a ByteBuffer through getRootAsRichMediaExecuteAction or __assign. Each getter then
 * finds its field through the table's vtable and returns null when the field was never written.
 * Writers create the string and the referenced table first. They then call
 * createRichMediaExecuteAction, or call startRichMediaExecuteAction, the add calls and
 * endRichMediaExecuteAction in that order, with nothing else built in between.
 */
package com.pspdfkit.internal.fbs

import com.google.flatbuffers.Constants
import com.google.flatbuffers.FlatBufferBuilder
import com.google.flatbuffers.Table
import unnamed.FlatBufferRoot
import java.nio.ByteBuffer
import java.nio.ByteOrder

@Suppress("unused")
class RichMediaExecuteAction : Table() {
    /**
     * Rebinds this same instance to the table at _i, so one object can be reused across many reads
     * without allocating.
     */
    fun __assign(_i: Int, _bb: ByteBuffer) : RichMediaExecuteAction {
        __init(_i, _bb)
        return this
    }
    fun __init(_i: Int, _bb: ByteBuffer)  {
        __reset(_i, _bb)
    }
    val annotationReference : AnnotationReference?
        get() = annotationReference(AnnotationReference())
    fun annotationReference(obj: AnnotationReference) : AnnotationReference? {
        // Vtable slot 4 is field 0, and a zero offset means the field is absent. The stored value
        // is a relative offset, so __indirect turns it into the absolute position of the
        // referenced table.
        val o = __offset(4); return if (o != 0) obj.__assign(__indirect(o + bb_pos), bb) else null
    }
    val command : String?
        get() {
            val o = __offset(6); return if (o != 0) __string(o + bb_pos) else null
        }
    val commandAsByteBuffer : ByteBuffer get() = __vector_as_bytebuffer(6, 1)
    fun commandInByteBuffer(_bb: ByteBuffer) : ByteBuffer = __vector_in_bytebuffer(_bb, 6, 1)
    companion object {
        fun validateVersion() = Constants.FLATBUFFERS_23_5_26()
        fun getRootAsRichMediaExecuteAction(_bb: ByteBuffer): RichMediaExecuteAction = getRootAsRichMediaExecuteAction(_bb, RichMediaExecuteAction())
        fun getRootAsRichMediaExecuteAction(_bb: ByteBuffer, obj: RichMediaExecuteAction): RichMediaExecuteAction {
            return (obj.__assign(FlatBufferRoot.readOrderedInt(_bb, ByteOrder.LITTLE_ENDIAN) + _bb.position(), _bb))
        }
        fun createRichMediaExecuteAction(builder: FlatBufferBuilder, annotationReferenceOffset: Int, commandOffset: Int) : Int {
            builder.startTable(2)
            addCommand(builder, commandOffset)
            addAnnotationReference(builder, annotationReferenceOffset)
            return endRichMediaExecuteAction(builder)
        }
        fun startRichMediaExecuteAction(builder: FlatBufferBuilder) = builder.startTable(2)
        fun addAnnotationReference(builder: FlatBufferBuilder, annotationReferenceOffset: Int) = builder.addOffset(0, annotationReferenceOffset, 0)
        fun addCommand(builder: FlatBufferBuilder, commandOffset: Int) = builder.addOffset(1, commandOffset, 0)
        fun endRichMediaExecuteAction(builder: FlatBufferBuilder) : Int {
            val o = builder.endTable()
            return o
        }
    }
}
