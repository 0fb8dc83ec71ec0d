/*
 * Reads and writes a FlatBuffers table whose single field is the text of a JavaScript script. The
 * script string must be created on the builder first. Its offset then goes to
 * createJavaScriptAction, or to addScript between startJavaScriptAction and endJavaScriptAction.
 * Reading returns null when no script was stored.
 */
package com.pspdfkit.internal.fbs

import com.google.flatbuffers.Constants
import com.google.flatbuffers.FlatBufferBuilder
import com.google.flatbuffers.Table
import java.nio.ByteBuffer
import java.nio.ByteOrder
import unnamed.FlatBufferRoot

@Suppress("unused")
class JavaScriptAction : Table() {

    fun __assign(_i: Int, _bb: ByteBuffer): JavaScriptAction {
        __init(_i, _bb)
        return this
    }
    fun __init(_i: Int, _bb: ByteBuffer) {
        __reset(_i, _bb)
    }
    /**
     * The JavaScript script to execute.
     */
    val script: String?
        get() {
            val o = __offset(4)
            return if (o != 0) __string(o + bb_pos) else null
        }
    /**
     * Returns the script's bytes, with an element size of 1, without decoding them into a String.
     */
    val scriptAsByteBuffer: ByteBuffer
        get() = __vector_as_bytebuffer(4, 1)
    fun scriptInByteBuffer(_bb: ByteBuffer): ByteBuffer = __vector_in_bytebuffer(_bb, 4, 1)

    companion object {
        fun validateVersion() = Constants.FLATBUFFERS_23_5_26()
        fun getRootAsJavaScriptAction(_bb: ByteBuffer): JavaScriptAction = getRootAsJavaScriptAction(_bb, JavaScriptAction())
        fun getRootAsJavaScriptAction(_bb: ByteBuffer, obj: JavaScriptAction): JavaScriptAction {
            // The root offset read at the buffer's current position is added to that position, so
            // it must be where this FlatBuffer begins.
            val rootOffset = FlatBufferRoot.readInt(_bb, ByteOrder.LITTLE_ENDIAN)
            return (obj.__assign(_bb.position() + rootOffset, _bb))
        }
        fun startJavaScriptAction(builder: FlatBufferBuilder) = builder.startTable(1)
        fun addScript(builder: FlatBufferBuilder, script: Int) = builder.addOffset(0, script, 0)
        fun endJavaScriptAction(builder: FlatBufferBuilder): Int {
            return builder.endTable()
        }
        // scriptOffset must come from an earlier string creation on the same builder, made before
        // the table is started.
        fun createJavaScriptAction(builder: FlatBufferBuilder, scriptOffset: Int): Int {
            builder.startTable(1)
            addScript(builder, scriptOffset)
            return endJavaScriptAction(builder)
        }
    }
}
