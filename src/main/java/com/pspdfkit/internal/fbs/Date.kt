/*
 * Wraps an 8-byte FlatBuffers struct holding one unsigned 64-bit unixtime_s, which is read in
 * place and written inline by createDate.
 */
package com.pspdfkit.internal.fbs

import com.google.flatbuffers.FlatBufferBuilder
import com.google.flatbuffers.Struct
import java.nio.ByteBuffer

class Date : Struct() {
    fun __init(
        _i: Int,
        _bb: ByteBuffer,
    ) {
        __reset(_i, _bb)
    }

    fun __assign(
        _i: Int,
        _bb: ByteBuffer,
    ): Date {
        __init(_i, _bb)
        return this
    }

    @get:JvmName("getUnixtime_s_VKNKU")
    val unixtime_s: ULong get() = bb.getLong(bb_pos + 0).toULong()

    companion object {
        @Suppress("UNUSED_PARAMETER")
        @JvmName("createDate_2TYgG_w")
        fun createDate(
            builder: FlatBufferBuilder,
            unixtimeS: ULong,
        ): Int {
            // prep aligns to 8 bytes and reserves 8. The raw bits are stored, so values above
            // Long.MAX_VALUE read back unchanged through toULong.
            builder.prep(8, 8)
            builder.putLong(unixtimeS.toLong())
            return builder.offset()
        }
    }
}
