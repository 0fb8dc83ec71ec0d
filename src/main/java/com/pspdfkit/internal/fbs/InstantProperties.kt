/*
 * Wraps a one-byte FlatBuffers struct whose only field is a boolean flag.
 */
package com.pspdfkit.internal.fbs

import com.google.flatbuffers.FlatBufferBuilder
import com.google.flatbuffers.Struct
import java.nio.ByteBuffer

@Suppress("unused")
class InstantProperties : Struct() {

    fun __assign(_i: Int, _bb: ByteBuffer): InstantProperties {
        __init(_i, _bb)
        return this
    }
    fun __init(_i: Int, _bb: ByteBuffer) {
        __reset(_i, _bb)
    }
    /**
     * The flag is read at the struct's own position, and any nonzero byte counts as true.
     */
    val legacyIsInstantCommentThreadRoot: Boolean get() = 0.toByte() != bb.get(bb_pos + 0)

    companion object {
        fun createInstantProperties(builder: FlatBufferBuilder, legacyIsInstantCommentThreadRoot: Boolean): Int {
            // Aligns to one byte before writing the flag; the returned offset is where the struct
            // now starts.
            builder.prep(1, 1)
            builder.putBoolean(legacyIsInstantCommentThreadRoot)
            return builder.offset()
        }
    }
}
