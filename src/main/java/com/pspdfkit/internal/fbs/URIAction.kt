/*
 * Reads and writes a table with one field, a URI string. After getRootAsURIAction or __assign, uri
 * decodes the string, while uriAsByteBuffer and uriInByteBuffer expose its raw bytes without
 * building a String. Writers create the string first, then call createURIAction or the start,
 * addUri and end calls.
 */
package com.pspdfkit.internal.fbs

import com.google.flatbuffers.Constants
import com.google.flatbuffers.FlatBufferBuilder
import com.google.flatbuffers.Table
import unnamed.FlatBufferRoot
import java.nio.ByteBuffer
import java.nio.ByteOrder

@Suppress("unused")
class URIAction : Table() {
    fun __assign(_i: Int, _bb: ByteBuffer) : URIAction {
        __init(_i, _bb)
        return this
    }
    fun __init(_i: Int, _bb: ByteBuffer)  {
        __reset(_i, _bb)
    }
    val uri : String?
        get() {
            val o = __offset(4); return if (o != 0) __string(o + bb_pos) else null
        }
    val uriAsByteBuffer : ByteBuffer get() = __vector_as_bytebuffer(4, 1)
    fun uriInByteBuffer(_bb: ByteBuffer) : ByteBuffer = __vector_in_bytebuffer(_bb, 4, 1)
    companion object {
        // Referencing this runtime constant ties the code to a matching FlatBuffers library. With
        // a mismatched library, the call does not resolve.
        fun validateVersion() = Constants.FLATBUFFERS_23_5_26()
        fun getRootAsURIAction(_bb: ByteBuffer): URIAction = getRootAsURIAction(_bb, URIAction())
        fun getRootAsURIAction(_bb: ByteBuffer, obj: URIAction): URIAction {
            return (obj.__assign(FlatBufferRoot.readOrderedInt(_bb, ByteOrder.LITTLE_ENDIAN) + _bb.position(), _bb))
        }
        fun createURIAction(builder: FlatBufferBuilder, uriOffset: Int) : Int {
            builder.startTable(1)
            addUri(builder, uriOffset)
            return endURIAction(builder)
        }
        fun startURIAction(builder: FlatBufferBuilder) = builder.startTable(1)
        // Passing offset 0 matches the default, so nothing is written and uri reads back as null.
        fun addUri(builder: FlatBufferBuilder, uriOffset: Int) = builder.addOffset(0, uriOffset, 0)
        fun endURIAction(builder: FlatBufferBuilder) : Int {
            val o = builder.endTable()
            return o
        }
    }
}
