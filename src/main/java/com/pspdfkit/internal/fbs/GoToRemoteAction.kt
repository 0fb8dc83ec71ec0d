/*
 * Reads and writes a FlatBuffers table for a jump to a page of another file named by relative
 * path. It has the same page index, zoom type, target rectangle and zoom fields as
 * GoToEmbeddedAction, but no open mode or target type. Reading binds an instance to a buffer and
 * resolves each field by slot, with a zero or null default. Writing opens a table of 8 slots, adds
 * the fields and closes it on the same builder.
 */
package com.pspdfkit.internal.fbs

import com.google.flatbuffers.Constants
import com.google.flatbuffers.FlatBufferBuilder
import com.google.flatbuffers.Table
import java.nio.ByteBuffer
import java.nio.ByteOrder
import unnamed.FlatBufferRoot

@Suppress("unused")
class GoToRemoteAction : Table() {

    /**
     * Lets a caller reuse one instance for successive tables by rebinding its position and buffer.
     */
    fun __assign(_i: Int, _bb: ByteBuffer): GoToRemoteAction {
        __init(_i, _bb)
        return this
    }
    fun __init(_i: Int, _bb: ByteBuffer) {
        __reset(_i, _bb)
    }
    /**
     * Relative path to the target file
     */
    val relativePath: String?
        get() {
            // The path is slot 0 here, so the vtable entries run 4, 6 and so on up to 18 for zoom.
            // This layout differs from the embedded action's, so neither class can read the
            // other's table.
            val o = __offset(4)
            return if (o != 0) __string(o + bb_pos) else null
        }
    val relativePathAsByteBuffer: ByteBuffer
        get() = __vector_as_bytebuffer(4, 1)
    fun relativePathInByteBuffer(_bb: ByteBuffer): ByteBuffer = __vector_in_bytebuffer(_bb, 4, 1)

    /**
     * Index of the target page.
     */
    val pageIndex: Long
        get() {
            val o = __offset(6)
            // Returns 0 both when the field is absent and when 0 was written, since addPageIndex
            // skips values equal to its default.
            return if (o != 0) bb.getLong(o + bb_pos) else 0L
        }
    /**
     * Type of the zoom level
     */
    val type: Short
        get() {
            val o = __offset(8)
            return if (o != 0) bb.getShort(o + bb_pos) else 0
        }
    /**
     * Coordinate of the top-left corner of the area to be visible
     */
    val left: Float
        get() {
            val o = __offset(10)
            return if (o != 0) bb.getFloat(o + bb_pos) else 0.0f
        }
    val top: Float
        get() {
            val o = __offset(12)
            return if (o != 0) bb.getFloat(o + bb_pos) else 0.0f
        }
    /**
     * Defines the width and the height of the target area. Together with the top and left attributes it forms the bounding box.
     */
    val width: Float
        get() {
            val o = __offset(14)
            return if (o != 0) bb.getFloat(o + bb_pos) else 0.0f
        }
    val height: Float
        get() {
            val o = __offset(16)
            return if (o != 0) bb.getFloat(o + bb_pos) else 0.0f
        }
    /**
     * Zoom level of the page.
     */
    val zoom: Float
        get() {
            val o = __offset(18)
            return if (o != 0) bb.getFloat(o + bb_pos) else 0.0f
        }

    companion object {
        fun validateVersion() = Constants.FLATBUFFERS_23_5_26()
        fun getRootAsGoToRemoteAction(_bb: ByteBuffer): GoToRemoteAction = getRootAsGoToRemoteAction(_bb, GoToRemoteAction())
        fun getRootAsGoToRemoteAction(_bb: ByteBuffer, obj: GoToRemoteAction): GoToRemoteAction {
            // The root offset is read at the buffer's current position and added to it, so _bb
            // must be positioned at the start of the serialized data.
            val rootOffset = FlatBufferRoot.readInt(_bb, ByteOrder.LITTLE_ENDIAN)
            return (obj.__assign(_bb.position() + rootOffset, _bb))
        }
        /**
         * The count 8 covers slots 0 through 7, which the add methods below use.
         */
        fun startGoToRemoteAction(builder: FlatBufferBuilder) = builder.startTable(8)
        fun addRelativePath(builder: FlatBufferBuilder, relativePath: Int) = builder.addOffset(0, relativePath, 0)
        fun addPageIndex(builder: FlatBufferBuilder, pageIndex: Long) = builder.addLong(1, pageIndex, 0L)
        fun addType(builder: FlatBufferBuilder, type: Short) = builder.addShort(2, type, 0)
        fun addLeft(builder: FlatBufferBuilder, left: Float) = builder.addFloat(3, left, 0.0)
        fun addTop(builder: FlatBufferBuilder, top: Float) = builder.addFloat(4, top, 0.0)
        fun addWidth(builder: FlatBufferBuilder, width: Float) = builder.addFloat(5, width, 0.0)
        fun addHeight(builder: FlatBufferBuilder, height: Float) = builder.addFloat(6, height, 0.0)
        fun addZoom(builder: FlatBufferBuilder, zoom: Float) = builder.addFloat(7, zoom, 0.0)
        fun endGoToRemoteAction(builder: FlatBufferBuilder): Int {
            return builder.endTable()
        }
        fun createGoToRemoteAction(
            builder: FlatBufferBuilder,
            relativePath: Int,
            pageIndex: Long,
            type: Short,
            left: Float,
            top: Float,
            width: Float,
            height: Float,
            zoom: Float
        ): Int {
            // Follows the same largest-first order so padding stays small: page index, then the
            // floats and the path offset, then the short type. The path offset must exist before
            // startTable is called.
            builder.startTable(8)
            addPageIndex(builder, pageIndex)
            addZoom(builder, zoom)
            addHeight(builder, height)
            addWidth(builder, width)
            addTop(builder, top)
            addLeft(builder, left)
            addRelativePath(builder, relativePath)
            addType(builder, type)
            return endGoToRemoteAction(builder)
        }
    }
}
