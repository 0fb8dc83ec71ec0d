/*
 * Reads and writes a FlatBuffers table describing a go-to target: a 64-bit pageIndex, a Short type
 * and five floats (left, top, width, height, zoom). getRootAsGoToAction locates the root table,
 * and each getter reads its slot on demand. Writers call createGoToAction, or call the add methods
 * between startGoToAction and endGoToAction, and then finish the builder.
 */
package com.pspdfkit.internal.fbs

import com.google.flatbuffers.Constants
import com.google.flatbuffers.FlatBufferBuilder
import com.google.flatbuffers.Table
import java.nio.ByteBuffer
import java.nio.ByteOrder
import unnamed.FlatBufferRoot

class GoToAction : Table() {
    fun __init(
        _i: Int,
        _bb: ByteBuffer,
    ) {
        __reset(_i, _bb)
    }

    fun __assign(
        _i: Int,
        _bb: ByteBuffer,
    ): GoToAction {
        __init(_i, _bb)
        return this
    }

    val pageIndex: Long
        get() {
            // Slot n sits at vtable offset 4 + 2n, so pageIndex is 4 and zoom is 16. When a slot
            // is absent, including one beyond the end of a shorter vtable, the getter returns 0.
            val o = __offset(4)
            return if (o != 0) bb.getLong(o + bb_pos) else 0L
        }

    val type: Short
        get() {
            val o = __offset(6)
            return if (o != 0) bb.getShort(o + bb_pos) else 0
        }

    val left: Float
        get() {
            val o = __offset(8)
            return if (o != 0) bb.getFloat(o + bb_pos) else 0.0f
        }

    val top: Float
        get() {
            val o = __offset(10)
            return if (o != 0) bb.getFloat(o + bb_pos) else 0.0f
        }

    val width: Float
        get() {
            val o = __offset(12)
            return if (o != 0) bb.getFloat(o + bb_pos) else 0.0f
        }

    val height: Float
        get() {
            val o = __offset(14)
            return if (o != 0) bb.getFloat(o + bb_pos) else 0.0f
        }

    val zoom: Float
        get() {
            val o = __offset(16)
            return if (o != 0) bb.getFloat(o + bb_pos) else 0.0f
        }

    companion object {
        fun validateVersion() = Constants.FLATBUFFERS_23_5_26()

        fun getRootAsGoToAction(_bb: ByteBuffer): GoToAction = getRootAsGoToAction(_bb, GoToAction())

        fun getRootAsGoToAction(
            _bb: ByteBuffer,
            obj: GoToAction,
        ): GoToAction {
            val rootOffset = FlatBufferRoot.readRootOffset(_bb, ByteOrder.LITTLE_ENDIAN)
            return (obj.__assign(_bb.position() + rootOffset, _bb))
        }

        fun createGoToAction(
            builder: FlatBufferBuilder,
            pageIndex: Long,
            type: Short,
            left: Float,
            top: Float,
            width: Float,
            height: Float,
            zoom: Float,
        ): Int {
            builder.startTable(7)
            // Fields are added from largest to smallest: the 8-byte long, then the 4-byte floats,
            // then the 2-byte Short. This keeps alignment padding low, and the order of the add
            // calls does not change the slot each value lands in.
            addPageIndex(builder, pageIndex)
            addZoom(builder, zoom)
            addHeight(builder, height)
            addWidth(builder, width)
            addTop(builder, top)
            addLeft(builder, left)
            addType(builder, type)
            return endGoToAction(builder)
        }

        fun startGoToAction(builder: FlatBufferBuilder) = builder.startTable(7)

        fun addPageIndex(
            builder: FlatBufferBuilder,
            pageIndex: Long,
        ) = builder.addLong(0, pageIndex, 0L)

        fun addType(
            builder: FlatBufferBuilder,
            type: Short,
        ) = builder.addShort(1, type, 0)

        /**
         * A float equal to the 0.0 default is not written unless the builder forces defaults. For
         * example, left = 0.0f leaves the slot empty, and the getter still reads 0.0f.
         */
        fun addLeft(
            builder: FlatBufferBuilder,
            left: Float,
        ) = builder.addFloat(2, left, 0.0)

        fun addTop(
            builder: FlatBufferBuilder,
            top: Float,
        ) = builder.addFloat(3, top, 0.0)

        fun addWidth(
            builder: FlatBufferBuilder,
            width: Float,
        ) = builder.addFloat(4, width, 0.0)

        fun addHeight(
            builder: FlatBufferBuilder,
            height: Float,
        ) = builder.addFloat(5, height, 0.0)

        fun addZoom(
            builder: FlatBufferBuilder,
            zoom: Float,
        ) = builder.addFloat(6, zoom, 0.0)

        fun endGoToAction(builder: FlatBufferBuilder): Int = builder.endTable()
    }
}
