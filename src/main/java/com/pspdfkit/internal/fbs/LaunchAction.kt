/*
 * Reads and writes a table with one string field, the file path, in a little-endian buffer. A
 * reader is positioned by getRootAsLaunchAction or __assign, and filePath then looks up slot 0
 * through the vtable, giving null when the field is absent. To write, first create the string,
 * because the builder cannot build a string while a table is open. Then call startLaunchAction,
 * addFilePath and endLaunchAction, or createLaunchAction to do all three.
 */
package com.pspdfkit.internal.fbs

import com.google.flatbuffers.Constants
import com.google.flatbuffers.FlatBufferBuilder
import com.google.flatbuffers.Table
import java.nio.ByteBuffer
import java.nio.ByteOrder

@Suppress("unused")
class LaunchAction : Table() {
    fun __init(_i: Int, _bb: ByteBuffer) {
        __reset(_i, _bb)
    }
    fun __assign(_i: Int, _bb: ByteBuffer): LaunchAction {
        __init(_i, _bb)
        return this
    }
    val filePath : String?
        get() {
            val o = __offset(4)
            return if (o != 0) __string(o + bb_pos) else null
        }
    val filePathAsByteBuffer : ByteBuffer get() = __vector_as_bytebuffer(4, 1)
    fun filePathInByteBuffer(_bb : ByteBuffer) : ByteBuffer = __vector_in_bytebuffer(_bb, 4, 1)

    companion object {
        fun validateVersion() = Constants.FLATBUFFERS_23_5_26()
        fun getRootAsLaunchAction(_bb: ByteBuffer): LaunchAction = getRootAsLaunchAction(_bb, LaunchAction())
        fun getRootAsLaunchAction(_bb: ByteBuffer, obj: LaunchAction): LaunchAction {
            // This sets little-endian order on the caller's buffer itself. The int at the current
            // position is the root table's offset from that position, so position 8 holding 16
            // puts the table at 24.
            _bb.order(ByteOrder.LITTLE_ENDIAN)
            return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb))
        }
        fun startLaunchAction(builder: FlatBufferBuilder) = builder.startTable(1)
        fun addFilePath(builder: FlatBufferBuilder, filePath: Int) = builder.addOffset(0, filePath, 0)
        fun endLaunchAction(builder: FlatBufferBuilder) : Int {
            val o = builder.endTable()
            return o
        }
        fun createLaunchAction(builder: FlatBufferBuilder, filePathOffset: Int) : Int {
            builder.startTable(1)
            addFilePath(builder, filePathOffset)
            return endLaunchAction(builder)
        }
    }
}
