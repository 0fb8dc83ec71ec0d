/*
 * Wraps one vector of AnnotationAction tables in a FlatBuffers root table. Readers get the count
 * from actionsLength and fetch each entry by index, and can reuse a single AnnotationAction
 * instance. Writers first build every AnnotationAction and collect their offsets. They then turn
 * those offsets into a vector with createActionsVector and pass its offset to
 * createAnnotationActions, since the vector must be complete before the table is opened.
 */
package com.pspdfkit.internal.fbs

import com.google.flatbuffers.Constants
import com.google.flatbuffers.FlatBufferBuilder
import com.google.flatbuffers.Table
import unnamed.FlatBufferRoot
import java.nio.ByteBuffer
import java.nio.ByteOrder

@Suppress("unused")
class AnnotationActions : Table() {

    fun __init(_i: Int, _bb: ByteBuffer) {
        __reset(_i, _bb)
    }

    fun __assign(_i: Int, _bb: ByteBuffer): AnnotationActions {
        __init(_i, _bb)
        return this
    }

    val actionsLength: Int
        get() {
            val o = __offset(4)
            // A missing vector reads as length 0, so a loop up to actionsLength does nothing.
            return if (o != 0) __vector_len(o) else 0
        }

    fun actions(j: Int): AnnotationAction? {
        return actions(AnnotationAction(), j)
    }

    /**
     * Reusing obj avoids allocation, but each call rebinds it, so the object returned by the
     * previous call now points at the new entry.
     */
    fun actions(obj: AnnotationAction, j: Int): AnnotationAction? {
        val o = __offset(4)
        // Element j starts j * 4 bytes into the vector. For example, index 2 is at byte 8, and
        // __indirect follows the offset stored there to the table.
        return if (o != 0) obj.__assign(__indirect(__vector(o) + j * 4), bb) else null
    }

    companion object {
        fun validateVersion() = Constants.FLATBUFFERS_23_5_26()

        fun getRootAsAnnotationActions(_bb: java.nio.ByteBuffer): AnnotationActions =
            getRootAsAnnotationActions(_bb, AnnotationActions())
        fun getRootAsAnnotationActions(
            _bb: java.nio.ByteBuffer,
            obj: AnnotationActions
                                      ): AnnotationActions {
            val rootOffset = FlatBufferRoot.readOffset(_bb, ByteOrder.LITTLE_ENDIAN)
            // The offset read from the buffer is relative to its current position, hence the
            // addition of position().
            return obj.__assign(_bb.position() + rootOffset, _bb)
        }
        fun createAnnotationActions(builder: FlatBufferBuilder, actionsOffset: Int): Int {
            builder.startTable(1)
            addActions(builder, actionsOffset)
            return endAnnotationActions(builder)
        }

        fun startAnnotationActions(builder: FlatBufferBuilder) = builder.startTable(1)
        fun addActions(builder: FlatBufferBuilder, actionsOffset: Int) =
            builder.addOffset(0, actionsOffset, 0)
        fun createActionsVector(builder: FlatBufferBuilder, data: IntArray): Int {
            builder.startVector(4, data.size, 4)
            // Offsets are added in reverse because the builder fills the buffer from the end,
            // which leaves data[0] as element 0.
            for (i in data.size - 1 downTo 0) {
                builder.addOffset(data[i])
            }
            return builder.endVector()
        }

        /**
         * The caller must then add the offsets itself from last to first and close the vector with
         * builder.endVector.
         */
        fun startActionsVector(builder: FlatBufferBuilder, numElems: Int) =
            builder.startVector(4, numElems, 4)
        fun endAnnotationActions(builder: FlatBufferBuilder): Int {
            val o = builder.endTable()
            return o
        }
    }
}
