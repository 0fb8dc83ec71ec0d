/*
 * Reads and writes a table of a type string, an int row and a short alignment. When a field is
 * absent, the getters return a default: null for type, -1 for the row and 0 for the alignment. The
 * builder calls use the same defaults, so a value equal to its default is not written and reads
 * back as that default.
 */
package com.pspdfkit.internal.fbs

import com.google.flatbuffers.Constants
import com.google.flatbuffers.FlatBufferBuilder
import com.google.flatbuffers.Table
import unnamed.FlatBufferRoot
import java.nio.ByteBuffer
import java.nio.ByteOrder

@Suppress("unused")
class StampProperties : Table() {
    fun __assign(_i: Int, _bb: ByteBuffer) : StampProperties {
        __init(_i, _bb)
        return this
    }
    fun __init(_i: Int, _bb: ByteBuffer)  {
        __reset(_i, _bb)
    }
    val type : String?
        get() {
            val o = __offset(4); return if (o != 0) __string(o + bb_pos) else null
        }
    val typeAsByteBuffer : ByteBuffer get() = __vector_as_bytebuffer(4, 1)
    fun typeInByteBuffer(_bb: ByteBuffer) : ByteBuffer = __vector_in_bytebuffer(_bb, 4, 1)
    val imagePositionRow : Int
        get() {val o = __offset(6); return if(o != 0) bb.getInt(o + bb_pos) else -1}
    /**
     * An absent field reads as 0, the same value as StampImageAlign.Left. StampImageAlign.None
     * (-1) differs from the default, so it is stored explicitly.
     */
    val imagePositionAlign : Short
        get() {val o = __offset(8); return if(o != 0) bb.getShort(o + bb_pos) else 0}
    companion object {
        fun validateVersion() = Constants.FLATBUFFERS_23_5_26()
        fun getRootAsStampProperties(_bb: ByteBuffer): StampProperties = getRootAsStampProperties(_bb, StampProperties())
        fun getRootAsStampProperties(_bb: ByteBuffer, obj: StampProperties): StampProperties {
            return (obj.__assign(FlatBufferRoot.readOrderedInt(_bb, ByteOrder.LITTLE_ENDIAN) + _bb.position(), _bb))
        }
        fun createStampProperties(builder: FlatBufferBuilder, typeOffset: Int, imagePositionRow: Int, imagePositionAlign: Short) : Int {
            builder.startTable(3)
            // Fields are added by size, with the 4-byte row and offset before the 2-byte
            // alignment. This order affects only padding in the layout, not what the getters
            // return.
            addImagePositionRow(builder, imagePositionRow)
            addType(builder, typeOffset)
            addImagePositionAlign(builder, imagePositionAlign)
            return endStampProperties(builder)
        }
        fun startStampProperties(builder: FlatBufferBuilder) = builder.startTable(3)
        fun addType(builder: FlatBufferBuilder, typeOffset: Int) = builder.addOffset(0, typeOffset, 0)
        fun addImagePositionRow(builder: FlatBufferBuilder, imagePositionRow: Int) = builder.addInt(1, imagePositionRow, -1)
        fun addImagePositionAlign(builder: FlatBufferBuilder, imagePositionAlign: Short) = builder.addShort(2, imagePositionAlign, 0)
        fun endStampProperties(builder: FlatBufferBuilder) : Int {
            val o = builder.endTable()
            return o
        }
    }
}
