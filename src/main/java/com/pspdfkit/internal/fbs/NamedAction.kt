/*
 * Reads and writes a table holding an action name string in slot 0 and a short type code in slot
 * 1. The getters return null or 0 when a field is absent, and 0 is also the default that
 * addNamedActionType leaves unwritten. Create the name string before startNamedAction or
 * createNamedAction, because the builder cannot build a string while a table is open.
 */
package com.pspdfkit.internal.fbs

import com.google.flatbuffers.Constants
import com.google.flatbuffers.FlatBufferBuilder
import com.google.flatbuffers.Table
import java.nio.ByteBuffer
import java.nio.ByteOrder

@Suppress("unused")
class NamedAction : Table() {
    fun __init(_i: Int, _bb: ByteBuffer) {
        __reset(_i, _bb)
    }
    fun __assign(_i: Int, _bb: ByteBuffer): NamedAction {
        __init(_i, _bb)
        return this
    }
    val namedAction : String? get() {
        val o = __offset(4)
        return if(o != 0) __string(o + bb_pos) else null
    }
    val namedActionAsByteBuffer : ByteBuffer get() = __vector_as_bytebuffer(4, 1)
    fun namedActionInByteBuffer(_bb : ByteBuffer) : ByteBuffer = __vector_in_bytebuffer(_bb, 4, 1)
    /**
     * An absent type reads as 0, which is NamedActionType.None, so leaving the field unset and
     * writing None read back the same.
     */
    val namedActionType : Short get() {
        val o = __offset(6)
        return if(o != 0) bb.getShort(o + bb_pos) else 0
    }

    companion object {
        fun validateVersion() = Constants.FLATBUFFERS_23_5_26()
        fun getRootAsNamedAction(_bb: ByteBuffer): NamedAction = getRootAsNamedAction(_bb, NamedAction())
        fun getRootAsNamedAction(_bb: ByteBuffer, obj: NamedAction): NamedAction {
            _bb.order(ByteOrder.LITTLE_ENDIAN)
            return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb))
        }
        fun startNamedAction(builder: FlatBufferBuilder) = builder.startTable(2)
        fun addNamedAction(builder: FlatBufferBuilder, namedAction: Int) = builder.addOffset(0, namedAction, 0)
        fun addNamedActionType(builder: FlatBufferBuilder, namedActionType: Short) = builder.addShort(1, namedActionType, 0)
        fun endNamedAction(builder: FlatBufferBuilder) : Int {
            val o = builder.endTable()
            return o
        }
        fun createNamedAction(builder: FlatBufferBuilder, namedActionOffset: Int, namedActionType: Short) : Int {
            builder.startTable(2)
            addNamedAction(builder, namedActionOffset)
            addNamedActionType(builder, namedActionType)
            return endNamedAction(builder)
        }
    }
}
