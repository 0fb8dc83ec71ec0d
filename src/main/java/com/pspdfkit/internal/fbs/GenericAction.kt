/*
 * Wraps a FlatBuffers table that has no fields. getRootAsGenericAction locates it in a buffer, and
 * startGenericAction followed by endGenericAction writes one. A reader can confirm the table
 * exists but gets no values from it.
 */
package com.pspdfkit.internal.fbs

import com.google.flatbuffers.Constants
import com.google.flatbuffers.FlatBufferBuilder
import com.google.flatbuffers.Table
import java.nio.ByteBuffer
import java.nio.ByteOrder
import unnamed.FlatBufferRoot

class GenericAction : Table() {
    fun __init(
        _i: Int,
        _bb: ByteBuffer,
    ) {
        __reset(_i, _bb)
    }

    fun __assign(
        _i: Int,
        _bb: ByteBuffer,
    ): GenericAction {
        __init(_i, _bb)
        return this
    }

    companion object {
        fun validateVersion() = Constants.FLATBUFFERS_23_5_26()

        fun getRootAsGenericAction(_bb: ByteBuffer): GenericAction = getRootAsGenericAction(_bb, GenericAction())

        fun getRootAsGenericAction(
            _bb: ByteBuffer,
            obj: GenericAction,
        ): GenericAction {
            val rootOffset = FlatBufferRoot.readRootOffset(_bb, ByteOrder.LITTLE_ENDIAN)
            return (obj.__assign(_bb.position() + rootOffset, _bb))
        }

        /**
         * startTable(0) opens a table with no field slots, so endGenericAction returns an empty
         * table whose vtable lists no fields.
         */
        fun startGenericAction(builder: FlatBufferBuilder) = builder.startTable(0)

        fun endGenericAction(builder: FlatBufferBuilder): Int = builder.endTable()
    }
}
