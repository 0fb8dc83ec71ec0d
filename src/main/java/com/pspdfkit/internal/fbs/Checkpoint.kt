/*
 * Reads and writes a FlatBuffers table with a file identification hash string, a vector of
 * unsigned 32-bit dirty object numbers and a 64-bit documentLastXRef. getRootAsCheckpoint points
 * an instance at the root table, and each getter then reads directly from the buffer. To write
 * one, build the string and the vector first. Then call createCheckpoint, or call the add methods
 * between startCheckpoint and endCheckpoint, and finish the builder.
 */
package com.pspdfkit.internal.fbs

import com.google.flatbuffers.Constants
import com.google.flatbuffers.FlatBufferBuilder
import com.google.flatbuffers.Table
import java.nio.ByteBuffer
import java.nio.ByteOrder
import unnamed.FlatBufferRoot

class Checkpoint : Table() {
    fun __init(
        _i: Int,
        _bb: ByteBuffer,
    ) {
        __reset(_i, _bb)
    }

    fun __assign(
        _i: Int,
        _bb: ByteBuffer,
    ): Checkpoint {
        __init(_i, _bb)
        return this
    }

    val fileIdentificationHash: String?
        get() {
            // Vtable offsets 4, 6 and 8 belong to field slots 0, 1 and 2. __offset yields 0 when a
            // slot is absent, so this getter returns null.
            val o = __offset(4)
            return if (o != 0) __string(o + bb_pos) else null
        }
    val fileIdentificationHashAsByteBuffer: ByteBuffer get() = __vector_as_bytebuffer(4, 1)

    fun fileIdentificationHashInByteBuffer(_bb: ByteBuffer): ByteBuffer = __vector_in_bytebuffer(_bb, 4, 1)

    fun dirtyObjectNumbers(j: Int): UInt {
        val o = __offset(6)
        return if (o != 0) {
            // Each element is 4 bytes, so j = 3 is read 12 bytes past the vector start. j is
            // expected to stay below dirtyObjectNumbersLength. toUInt keeps the bits, so a stored
            // -1 reads as 4294967295u.
            bb.getInt(__vector(o) + j * 4).toUInt()
        } else {
            0u
        }
    }

    val dirtyObjectNumbersLength: Int
        get() {
            val o = __offset(6)
            return if (o != 0) __vector_len(o) else 0
        }

    val dirtyObjectNumbersAsByteBuffer: ByteBuffer get() = __vector_as_bytebuffer(6, 4)

    fun dirtyObjectNumbersInByteBuffer(_bb: ByteBuffer): ByteBuffer = __vector_in_bytebuffer(_bb, 6, 4)

    val documentLastXRef: Long
        get() {
            val o = __offset(8)
            return if (o != 0) bb.getLong(o + bb_pos) else 0L
        }

    companion object {
        fun validateVersion() = Constants.FLATBUFFERS_23_5_26()

        fun getRootAsCheckpoint(_bb: ByteBuffer): Checkpoint = getRootAsCheckpoint(_bb, Checkpoint())

        fun getRootAsCheckpoint(
            _bb: ByteBuffer,
            obj: Checkpoint,
        ): Checkpoint {
            val rootOffset = FlatBufferRoot.readRootOffset(_bb, ByteOrder.LITTLE_ENDIAN)
            return (obj.__assign(_bb.position() + rootOffset, _bb))
        }

        fun createCheckpoint(
            builder: FlatBufferBuilder,
            fileIdentificationHashOffset: Int,
            dirtyObjectNumbersOffset: Int,
            documentLastXRef: Long,
        ): Int {
            builder.startTable(3)
            // The 8-byte field is added before the 4-byte offsets, which keeps alignment padding
            // low. Both offsets must point to objects finished before startTable, because the
            // builder cannot nest objects.
            addDocumentLastXRef(builder, documentLastXRef)
            addDirtyObjectNumbers(builder, dirtyObjectNumbersOffset)
            addFileIdentificationHash(builder, fileIdentificationHashOffset)
            return endCheckpoint(builder)
        }

        fun startCheckpoint(builder: FlatBufferBuilder) = builder.startTable(3)

        fun addFileIdentificationHash(
            builder: FlatBufferBuilder,
            fileIdentificationHash: Int,
        ) = builder.addOffset(0, fileIdentificationHash, 0)

        fun addDirtyObjectNumbers(
            builder: FlatBufferBuilder,
            dirtyObjectNumbers: Int,
        ) = builder.addOffset(1, dirtyObjectNumbers, 0)

        fun createDirtyObjectNumbersVector(
            builder: FlatBufferBuilder,
            data: UIntArray,
        ): Int {
            builder.startVector(4, data.size, 4)
            // The builder fills from the end backwards, so adding the elements last to first
            // leaves data[0] at index 0. For [7, 9], 9 is added first, then 7.
            for (i in data.size - 1 downTo 0) {
                builder.addInt(data[i].toInt())
            }
            return builder.endVector()
        }

        fun startDirtyObjectNumbersVector(
            builder: FlatBufferBuilder,
            numElems: Int,
        ) = builder.startVector(4, numElems, 4)

        fun addDocumentLastXRef(
            builder: FlatBufferBuilder,
            documentLastXRef: Long,
        ) = builder.addLong(2, documentLastXRef, 0L)

        fun endCheckpoint(builder: FlatBufferBuilder): Int = builder.endTable()

        fun finishCheckpointBuffer(
            builder: FlatBufferBuilder,
            offset: Int,
        ) = builder.finish(offset)

        fun finishSizePrefixedCheckpointBuffer(
            builder: FlatBufferBuilder,
            offset: Int,
        ) = builder.finishSizePrefixed(offset)
    }
}
