/*
 * Reads and writes a FlatBuffers table for a jump into an embedded file: how to open it, its
 * relative path, a page index, a zoom type, a target rectangle given as left, top, width and
 * height, a zoom level and a target type. Readers bind an instance to a buffer through
 * getRootAsGoToEmbeddedAction or __assign. Each property then looks up its own slot and falls back
 * to zero or null when the slot is absent. Writers either call createGoToEmbeddedAction, or call
 * startGoToEmbeddedAction, the add methods and endGoToEmbeddedAction in that order on one builder.
 */
package com.pspdfkit.internal.fbs

import com.google.flatbuffers.Constants
import com.google.flatbuffers.FlatBufferBuilder
import com.google.flatbuffers.Table
import java.nio.ByteBuffer
import java.nio.ByteOrder
import unnamed.FlatBufferRoot

@Suppress("unused")
class GoToEmbeddedAction : Table() {

    /**
     * Rebinds this object to the table at absolute position _i in _bb and returns it, so one
     * instance can serve many reads without a new allocation each time.
     */
    fun __assign(_i: Int, _bb: ByteBuffer): GoToEmbeddedAction {
        __init(_i, _bb)
        return this
    }
    fun __init(_i: Int, _bb: ByteBuffer) {
        __reset(_i, _bb)
    }
    /**
     * Indicate how to open the target embedded file.
     */
    val openWhere: Byte
        get() {
            // The argument is the vtable entry for slot 0, and slot n is always read at 4 + 2n, so
            // targetType in slot 9 uses 22. A zero result means the field was never written, and
            // the default applies.
            val o = __offset(4)
            return if (o != 0) bb.get(o + bb_pos) else 0
        }
    /**
     * Relative path to the target embedded file.
     */
    val relativePath: String?
        get() {
            val o = __offset(6)
            // Follows the stored offset to the length-prefixed string; null marks a path that was
            // never written.
            return if (o != 0) __string(o + bb_pos) else null
        }
    val relativePathAsByteBuffer: ByteBuffer
        get() = __vector_as_bytebuffer(6, 1)
    fun relativePathInByteBuffer(_bb: ByteBuffer): ByteBuffer = __vector_in_bytebuffer(_bb, 6, 1)

    /**
     * Index of the target page.
     */
    val pageIndex: Long
        get() {
            val o = __offset(8)
            // An absent field and an explicit 0 read the same, because with default builder
            // settings addPageIndex stores nothing when the value equals its 0 default.
            return if (o != 0) bb.getLong(o + bb_pos) else 0L
        }
    /**
     * Type of the zoom level
     */
    val type: Short
        get() {
            val o = __offset(10)
            return if (o != 0) bb.getShort(o + bb_pos) else 0
        }
    /**
     * Coordinate of the top-left corner of the area to be visible
     */
    val left: Float
        get() {
            val o = __offset(12)
            return if (o != 0) bb.getFloat(o + bb_pos) else 0.0f
        }
    val top: Float
        get() {
            val o = __offset(14)
            return if (o != 0) bb.getFloat(o + bb_pos) else 0.0f
        }
    /**
     * Defines the width and the height of the target area. Together with the top and left attributes it forms the bounding box.
     */
    val width: Float
        get() {
            val o = __offset(16)
            return if (o != 0) bb.getFloat(o + bb_pos) else 0.0f
        }
    val height: Float
        get() {
            val o = __offset(18)
            return if (o != 0) bb.getFloat(o + bb_pos) else 0.0f
        }
    /**
     * Zoom level of the page.
     */
    val zoom: Float
        get() {
            val o = __offset(20)
            return if (o != 0) bb.getFloat(o + bb_pos) else 0.0f
        }
    /**
     * Indicate the target type for the embedded goto action.
     */
    val targetType: Byte
        get() {
            val o = __offset(22)
            return if (o != 0) bb.get(o + bb_pos) else 0
        }

    companion object {
        fun validateVersion() = Constants.FLATBUFFERS_23_5_26()
        fun getRootAsGoToEmbeddedAction(_bb: ByteBuffer): GoToEmbeddedAction = getRootAsGoToEmbeddedAction(_bb, GoToEmbeddedAction())
        fun getRootAsGoToEmbeddedAction(_bb: ByteBuffer, obj: GoToEmbeddedAction): GoToEmbeddedAction {
            // The int read at the buffer's current position is added to that position to find the
            // root table. That position must therefore be where this FlatBuffer begins.
            val rootOffset = FlatBufferRoot.readInt(_bb, ByteOrder.LITTLE_ENDIAN)
            return (obj.__assign(_bb.position() + rootOffset, _bb))
        }
        /**
         * Reserves 10 slots, one per field. The path string must already be created before this
         * call, because the builder cannot create objects while a table is open.
         */
        fun startGoToEmbeddedAction(builder: FlatBufferBuilder) = builder.startTable(10)
        fun addOpenWhere(builder: FlatBufferBuilder, openWhere: Byte) = builder.addByte(0, openWhere, 0)
        /**
         * relativePath is an offset the builder returned earlier, for example from createString,
         * not the text itself.
         */
        fun addRelativePath(builder: FlatBufferBuilder, relativePath: Int) = builder.addOffset(1, relativePath, 0)
        fun addPageIndex(builder: FlatBufferBuilder, pageIndex: Long) = builder.addLong(2, pageIndex, 0L)
        fun addType(builder: FlatBufferBuilder, type: Short) = builder.addShort(3, type, 0)
        fun addLeft(builder: FlatBufferBuilder, left: Float) = builder.addFloat(4, left, 0.0)
        fun addTop(builder: FlatBufferBuilder, top: Float) = builder.addFloat(5, top, 0.0)
        fun addWidth(builder: FlatBufferBuilder, width: Float) = builder.addFloat(6, width, 0.0)
        fun addHeight(builder: FlatBufferBuilder, height: Float) = builder.addFloat(7, height, 0.0)
        fun addZoom(builder: FlatBufferBuilder, zoom: Float) = builder.addFloat(8, zoom, 0.0)
        fun addTargetType(builder: FlatBufferBuilder, targetType: Byte) = builder.addByte(9, targetType, 0)
        fun endGoToEmbeddedAction(builder: FlatBufferBuilder): Int {
            return builder.endTable()
        }
        fun createGoToEmbeddedAction(
            builder: FlatBufferBuilder,
            openWhere: Byte,
            relativePath: Int,
            pageIndex: Long,
            type: Short,
            left: Float,
            top: Float,
            width: Float,
            height: Float,
            zoom: Float,
            targetType: Byte
        ): Int {
            // Fields are added largest first: the 8-byte page index, then the 4-byte floats and
            // the path offset, then the 2-byte type and the single bytes. This keeps alignment
            // padding small. Readers find each field by its slot number, not by this order.
            builder.startTable(10)
            addPageIndex(builder, pageIndex)
            addZoom(builder, zoom)
            addHeight(builder, height)
            addWidth(builder, width)
            addTop(builder, top)
            addLeft(builder, left)
            addRelativePath(builder, relativePath)
            addType(builder, type)
            addTargetType(builder, targetType)
            addOpenWhere(builder, openWhere)
            return endGoToEmbeddedAction(builder)
        }
    }
}
