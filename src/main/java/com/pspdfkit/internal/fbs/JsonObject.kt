/*
 * Stores one arbitrary JSON value as text in a FlatBuffers table. The value is never parsed here,
 * so callers parse it themselves, and readers get null when it is absent. Writing needs the string
 * offset created first, then either createJsonObject or the start, addValue and end sequence.
 */
package com.pspdfkit.internal.fbs

import com.google.flatbuffers.Constants
import com.google.flatbuffers.FlatBufferBuilder
import com.google.flatbuffers.Table
import java.nio.ByteBuffer
import java.nio.ByteOrder
import unnamed.FlatBufferRoot

@Suppress("unused")
class JsonObject : Table() {

    fun __assign(_i: Int, _bb: ByteBuffer): JsonObject {
        __init(_i, _bb)
        return this
    }
    fun __init(_i: Int, _bb: ByteBuffer) {
        __reset(_i, _bb)
    }
    /**
     * Arbitrary JSON value as string.
     */
    val value: String?
        get() {
            val o = __offset(4)
            return if (o != 0) __string(o + bb_pos) else null
        }
    val valueAsByteBuffer: ByteBuffer
        get() = __vector_as_bytebuffer(4, 1)
    /**
     * Reuses the caller's buffer object to frame the value's bytes, so _bb must hold the same data
     * as this table's buffer.
     */
    fun valueInByteBuffer(_bb: ByteBuffer): ByteBuffer = __vector_in_bytebuffer(_bb, 4, 1)

    companion object {
        fun validateVersion() = Constants.FLATBUFFERS_23_5_26()
        fun getRootAsJsonObject(_bb: ByteBuffer): JsonObject = getRootAsJsonObject(_bb, JsonObject())
        fun getRootAsJsonObject(_bb: ByteBuffer, obj: JsonObject): JsonObject {
            val rootOffset = FlatBufferRoot.readInt(_bb, ByteOrder.LITTLE_ENDIAN)
            // The root offset is read at the buffer's current position and added to it, so _bb
            // must be positioned at the start of the data.
            return (obj.__assign(_bb.position() + rootOffset, _bb))
        }
        fun startJsonObject(builder: FlatBufferBuilder) = builder.startTable(1)
        fun addValue(builder: FlatBufferBuilder, value: Int) = builder.addOffset(0, value, 0)
        fun endJsonObject(builder: FlatBufferBuilder): Int {
            return builder.endTable()
        }
        fun createJsonObject(builder: FlatBufferBuilder, valueOffset: Int): Int {
            builder.startTable(1)
            addValue(builder, valueOffset)
            return endJsonObject(builder)
        }
    }
}
