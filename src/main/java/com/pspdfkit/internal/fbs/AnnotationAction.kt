/*
 * Pairs one trigger event with one action in a FlatBuffers table and reads each field through the
 * vtable, with a default when it is absent. The companion writes the same table. The Action table
 * must be finished first and its offset passed in, because it cannot be built while this table is
 * open. AnnotationActions keeps a vector of these tables.
 */
package com.pspdfkit.internal.fbs

import com.google.flatbuffers.Constants
import com.google.flatbuffers.FlatBufferBuilder
import com.google.flatbuffers.Table
import unnamed.FlatBufferRoot
import java.nio.ByteBuffer
import java.nio.ByteOrder

@Suppress("unused")
class AnnotationAction : Table() {

    fun __init(_i: Int, _bb: ByteBuffer) {
        __reset(_i, _bb)
    }

    fun __assign(_i: Int, _bb: ByteBuffer): AnnotationAction {
        __init(_i, _bb)
        return this
    }

    /**
     * Allocates a new Action on every read; in loops, use action(obj) to reuse one instance.
     */
    val action: Action?
        get() = action(Action())

    fun action(obj: Action): Action? {
        val o = __offset(6)
        // The field holds an offset to a separate table, so __indirect follows it instead of
        // reading in place. Returns null when no action was written.
        return if (o != 0) obj.__assign(__indirect(o + bb_pos), bb) else null
    }
    val triggerEvent: Short
        get() {
            // triggerEvent is field 0 at vtable offset 4 even though it is declared after action.
            // An absent field reads as 0, which is CursorEnters, so a missing trigger and an
            // explicit CursorEnters look the same.
            val o = __offset(4)
            return if (o != 0) bb.getShort(o + bb_pos) else 0.toShort()
        }

    companion object {
        fun validateVersion() = Constants.FLATBUFFERS_23_5_26()

        fun getRootAsAnnotationAction(_bb: java.nio.ByteBuffer): AnnotationAction =
            getRootAsAnnotationAction(_bb, AnnotationAction())
        fun getRootAsAnnotationAction(
            _bb: java.nio.ByteBuffer,
            obj: AnnotationAction
                                     ): AnnotationAction {
            val rootOffset = FlatBufferRoot.readOffset(_bb, ByteOrder.LITTLE_ENDIAN)
            return obj.__assign(_bb.position() + rootOffset, _bb)
        }
        fun createAnnotationAction(
            builder: FlatBufferBuilder,
            triggerEvent: Short,
            actionOffset: Int
                                  ): Int {
            builder.startTable(2)
            // The 4-byte offset is added before the short to reduce padding; the order does not
            // affect readers.
            addAction(builder, actionOffset)
            addTriggerEvent(builder, triggerEvent)
            return endAnnotationAction(builder)
        }

        fun startAnnotationAction(builder: FlatBufferBuilder) = builder.startTable(2)
        fun addTriggerEvent(
            builder: FlatBufferBuilder,
            triggerEvent: Short
                           ) = builder.addShort(0, triggerEvent, 0)
        fun addAction(builder: FlatBufferBuilder, actionOffset: Int) =
            builder.addOffset(1, actionOffset, 0)
        fun endAnnotationAction(builder: FlatBufferBuilder): Int {
            val o = builder.endTable()
            return o
        }
    }
}
