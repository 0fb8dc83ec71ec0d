/*
 * Gives read and write access to one node of an outline tree held in a FlatBuffers buffer. A
 * reader is pointed at a table by getRootAsOutlineElement or __assign, and each getter then finds
 * its field through the table's vtable, returning a default when the field was not written.
 * Children are reached by index below childrenLength, so walking the tree means calling children
 * repeatedly. Writing uses the companion in order: build strings, child vectors and actions, then
 * startOutlineElement, the add calls, endOutlineElement and a finish call.
 */
package com.pspdfkit.internal.fbs

import com.google.flatbuffers.Constants
import com.google.flatbuffers.FlatBufferBuilder
import com.google.flatbuffers.Table
import unnamed.FlatBufferRoot
import java.nio.ByteBuffer
import java.nio.ByteOrder

class OutlineElement : Table() {
    fun __init(i: Int, buffer: ByteBuffer) {
        __reset(i, buffer)
    }

    /**
     * Only repoints this object at position i in buffer, so one instance can be reused for many
     * tables.
     */
    fun __assign(i: Int, buffer: ByteBuffer): OutlineElement {
        __init(i, buffer)
        return this
    }

    //  index of action to activate, -1 if absent
    val actionIndex: Int
        get() {
            // Vtable offset 4 is field id 0; __offset gives 0 when the field is absent, and
            // addActionIndex leaves out -1, so absent and -1 both read as -1.
            val o = __offset(4)
            return if (o != 0) bb.getInt(o + bb_pos) else -1
        }

    val action: Action?
        get() = action(Action())

    fun action(obj: Action): Action? {
        // Offset 16 is field id 6, an offset to a separate Action table that __indirect follows,
        // whereas the Color struct at offset 10 is read in place.
        val o = __offset(16)
        return if (o != 0) obj.__assign(__indirect(o + bb_pos), bb) else null
    }

    //  child elements
    fun children(j: Int): OutlineElement? = children(OutlineElement(), j)

    /**
     * j must lie in 0 until childrenLength; the vector holds 4-byte offsets, so element j sits j *
     * 4 bytes past the vector start and __indirect turns it into the child table's position.
     */
    fun children(obj: OutlineElement, j: Int): OutlineElement? {
        val o = __offset(8)
        return if (o != 0) obj.__assign(__indirect(__vector(o) + j * 4), bb) else null
    }

    val childrenLength: Int
        get() {
            val o = __offset(8)
            return if (o != 0) __vector_len(o) else 0
        }

    //  title of this outline element
    val title: String?
        get() {
            val o = __offset(6)
            return if (o != 0) __string(o + bb_pos) else null
        }

    val titleAsByteBuffer: ByteBuffer
        get() = __vector_as_bytebuffer(6, 1)

    fun titleInByteBuffer(_bb: ByteBuffer): ByteBuffer {
        return __vector_in_bytebuffer(_bb, 6, 1)
    }

    //  color of this outline element
    val color: Color?
        get() = color(Color())

    fun color(obj: Color): Color? {
        val o = __offset(10)
        return if (o != 0) obj.__assign(o + bb_pos, bb) else null
    }

    //  Whether this outline should be bold
    //  a default value of false is returned if the field is empty
    val isBoldStyle: Boolean
        get() {
            // A non-zero byte reads as true; addIsBoldStyle writes nothing for false, so absent
            // and false match, and the italic and expanded flags work the same way.
            val o = __offset(12)
            return o != 0 && 0.toByte() != bb.get(o + bb_pos)
        }

    //  Whether this outline should be italic
    //  a default value of false is returned if the field is empty
    val isItalicStyle: Boolean
        get() {
            val o = __offset(14)
            return o != 0 && 0.toByte() != bb.get(o + bb_pos)
        }

    //  Whether this outline should be expanded
    //  a default value of false is returned if the field is empty
    val isExpanded: Boolean
        get() {
            val o = __offset(18)
            return o != 0 && 0.toByte() != bb.get(o + bb_pos)
        }

    companion object {
        fun validateVersion() = Constants.FLATBUFFERS_23_5_26()
        fun getRootAsOutlineElement(_bb: ByteBuffer): OutlineElement = getRootAsOutlineElement(_bb, OutlineElement())
        /**
         * The root table's position is the offset from FlatBufferRoot.readRootOffset plus
         * _bb.position(), so it counts from the buffer's current position rather than byte 0.
         */
        fun getRootAsOutlineElement(_bb: ByteBuffer, obj: OutlineElement): OutlineElement {
            return (obj.__assign(FlatBufferRoot.readRootOffset(_bb, ByteOrder.LITTLE_ENDIAN) + _bb.position(), _bb))
        }

        /**
         * Reserves 8 field slots; field id n is read at vtable offset 4 + 2n, e.g. id 7
         * (isExpanded) at 18.
         */
        fun startOutlineElement(builder: FlatBufferBuilder) = builder.startTable(8)
        fun addActionIndex(builder: FlatBufferBuilder, actionIndex: Int) = builder.addInt(0, actionIndex, -1)
        fun addTitle(builder: FlatBufferBuilder, titleOffset: Int) = builder.addOffset(1, titleOffset, 0)
        fun addAction(builder: FlatBufferBuilder, actionOffset: Int) = builder.addOffset(6, actionOffset, 0)
        fun addChildren(builder: FlatBufferBuilder, childrenOffset: Int) = builder.addOffset(2, childrenOffset, 0)
        fun createChildrenVector(builder: FlatBufferBuilder, data: IntArray): Int {
            builder.startVector(4, data.size, 4)
            // The builder fills from the end toward the front, so adding in reverse leaves data[0]
            // first in the finished vector.
            for (i in data.indices.reversed()) builder.addOffset(data[i])
            return builder.endVector()
        }

        fun startChildrenVector(builder: FlatBufferBuilder, numElems: Int) = builder.startVector(4, numElems, 4)
        /**
         * addStruct needs the Color struct written immediately before this call inside the open
         * table, while offset fields must be built before startOutlineElement.
         */
        fun addColor(builder: FlatBufferBuilder, colorOffset: Int) = builder.addStruct(3, colorOffset, 0)
        fun addIsBoldStyle(builder: FlatBufferBuilder, isBoldStyle: Boolean) = builder.addBoolean(4, isBoldStyle, false)
        fun addIsItalicStyle(builder: FlatBufferBuilder, isItalicStyle: Boolean) = builder.addBoolean(5, isItalicStyle, false)
        fun addIsExpanded(builder: FlatBufferBuilder, isExpanded: Boolean) = builder.addBoolean(7, isExpanded, false)
        fun endOutlineElement(builder: FlatBufferBuilder): Int = builder.endTable()
        fun finishOutlineElementBuffer(builder: FlatBufferBuilder, offset: Int) = builder.finish(offset)
        fun finishSizePrefixedOutlineElementBuffer(builder: FlatBufferBuilder, offset: Int) = builder.finishSizePrefixed(offset)
    }
}
