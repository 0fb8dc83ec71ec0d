/*
 * Reads and writes an action record in a FlatBuffers buffer. The getters find each field through
 * the table's vtable and fall back to a default when the field was never written, while the
 * companion builds the same table. An action holds a type code, an object number, a union tag with
 * its payload, and a vector of nested actions of the same shape, so actions can form a tree.
 * Writers must finish the payload table and the sub-action vector before calling startAction or
 * createAction, because FlatBuffers does not allow building an object while a table is open.
 */
package com.pspdfkit.internal.fbs

import com.google.flatbuffers.Constants
import com.google.flatbuffers.FlatBufferBuilder
import com.google.flatbuffers.Table
import unnamed.FlatBufferRoot
import java.nio.ByteBuffer
import java.nio.ByteOrder

@Suppress("unused")
class Action : Table() {

    fun __init(_i: Int, _bb: ByteBuffer) {
        __reset(_i, _bb)
    }

    /**
     * Points this instance at a new table position and returns it, so one object can be reused
     * across reads without allocating.
     */
    fun __assign(_i: Int, _bb: ByteBuffer): Action {
        __init(_i, _bb)
        return this
    }

    val type: Short
        get() {
            // Field n sits at vtable offset 4 + 2n, so type (field 0) is at 4 and objnum (field 1)
            // at 6. A zero from __offset means the field is absent and the default is used.
            val o = __offset(4)
            return if (o != 0) bb.getShort(o + bb_pos) else 0.toShort()
        }
    val objnum: Int
        get() {
            val o = __offset(6)
            return if (o != 0) bb.getInt(o + bb_pos) else 0
        }
    val actionType: UByte
        get() {
            val o = __offset(8)
            // The tag names the table class that action() must be given; NONE means no payload is
            // stored.
            return if (o != 0) bb.get(o + bb_pos).toUByte() else ActionUnion.NONE.toUByte()
        }

    /**
     * The caller passes an instance of the table class that matches actionType; __union only
     * points it at the payload and cannot check the type.
     */
    fun action(obj: Table): Table? {
        val o = __offset(10)
        return if (o != 0) __union(obj, o + bb_pos) else null
    }

    val subActionsLength: Int
        get() {
            val o = __offset(12)
            return if (o != 0) __vector_len(o) else 0
        }

    fun subActions(j: Int): Action? {
        return subActions(Action(), j)
    }

    fun subActions(obj: Action, j: Int): Action? {
        val o = __offset(12)
        // Each vector slot is a 4-byte offset, so element j starts at j * 4 and __indirect follows
        // it to the child table. j must be below subActionsLength.
        return if (o != 0) obj.__assign(__indirect(__vector(o) + j * 4), bb) else null
    }

    companion object {
        /**
         * Refers to the library's version constant so this code fails to link against a
         * FlatBuffers runtime that lacks it.
         */
        fun validateVersion() = Constants.FLATBUFFERS_23_5_26()

        fun getRootAsAction(_bb: java.nio.ByteBuffer): Action = getRootAsAction(_bb, Action())
        fun getRootAsAction(_bb: java.nio.ByteBuffer, obj: Action): Action {
            // The root offset is relative to the buffer's current position, so adding position()
            // gives the absolute start of the table.
            val rootOffset = FlatBufferRoot.readOffset(_bb, ByteOrder.LITTLE_ENDIAN)
            return obj.__assign(_bb.position() + rootOffset, _bb)
        }
        fun createAction(
            builder: FlatBufferBuilder,
            type: Short,
            objnum: Int,
            actionType: UByte,
            actionOffset: Int,
            subActionsOffset: Int
                        ): Int {
            // Fields are added largest first (offsets, then the int, the short and the byte) so
            // the builder needs less alignment padding. The order changes only the layout, not
            // what readers get back.
            builder.startTable(5)
            addSubActions(builder, subActionsOffset)
            addAction(builder, actionOffset)
            addObjnum(builder, objnum)
            addType(builder, type)
            addActionType(builder, actionType)
            return endAction(builder)
        }

        fun startAction(builder: FlatBufferBuilder) = builder.startTable(5)
        /**
         * With 0 as the default, a zero type is left out of the buffer and reads back as 0 through
         * the absent-field path.
         */
        fun addType(builder: FlatBufferBuilder, type: Short) = builder.addShort(0, type, 0)
        fun addObjnum(builder: FlatBufferBuilder, objnum: Int) = builder.addInt(1, objnum, 0)
        fun addActionType(
            builder: FlatBufferBuilder,
            actionType: UByte
                         ) = builder.addByte(2, actionType.toByte(), ActionUnion.NONE.toInt())
        fun addAction(builder: FlatBufferBuilder, actionOffset: Int) =
            builder.addOffset(3, actionOffset, 0)
        fun addSubActions(builder: FlatBufferBuilder, subActionsOffset: Int) =
            builder.addOffset(4, subActionsOffset, 0)
        fun createSubActionsVector(builder: FlatBufferBuilder, data: IntArray): Int {
            builder.startVector(4, data.size, 4)
            // The builder writes back to front, so adding in reverse leaves data[0] first. For
            // example, [a, b, c] is added as c, b, a and reads back as a, b, c.
            for (i in data.size - 1 downTo 0) {
                builder.addOffset(data[i])
            }
            return builder.endVector()
        }

        /**
         * After this the caller adds the offsets itself, last to first, and then calls
         * builder.endVector.
         */
        fun startSubActionsVector(builder: FlatBufferBuilder, numElems: Int) =
            builder.startVector(4, numElems, 4)
        fun endAction(builder: FlatBufferBuilder): Int {
            val o = builder.endTable()
            return o
        }

        fun finishActionBuffer(builder: FlatBufferBuilder, offset: Int) =
            builder.finish(offset)
        fun finishSizePrefixedActionBuffer(builder: FlatBufferBuilder, offset: Int) =
            builder.finishSizePrefixed(offset)
    }
}
