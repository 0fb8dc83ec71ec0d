/*
 * Reads and writes a table pairing a page trigger event byte with an Action table. Readers get the
 * event, defaulting to 0, and the action, null when absent; writers build the Action first, then
 * call createPageAction or the start, add and end functions in turn.
 */
package com.pspdfkit.internal.fbs

import com.google.flatbuffers.Constants
import com.google.flatbuffers.FlatBufferBuilder
import com.google.flatbuffers.Table
import unnamed.FlatBufferRoot
import java.nio.ByteBuffer
import java.nio.ByteOrder

class PageAction : Table() {
    fun __init(i: Int, buffer: ByteBuffer) {
        __reset(i, buffer)
    }

    fun __assign(i: Int, buffer: ByteBuffer): PageAction {
        __init(i, buffer)
        return this
    }

    //  specifies the condition that causes
    //  the action to be performed (e.g. opening or closing the page)
    val pageTriggerEvent: Byte
        get() {
            val o = __offset(4)
            // A missing field reads as 0, which is PageTriggerEvent.OpenPage; since
            // addPageTriggerEvent omits that default, writing OpenPage stores no byte and still
            // reads back as OpenPage.
            return if (o != 0) bb.get(o + bb_pos) else 0
        }

    val action: Action?
        get() = action(Action())

    //  the action to be performed
    fun action(obj: Action): Action? {
        val o = __offset(6)
        return if (o != 0) obj.__assign(__indirect(o + bb_pos), bb) else null
    }

    companion object {
        fun validateVersion() = Constants.FLATBUFFERS_23_5_26()
        fun getRootAsPageAction(_bb: ByteBuffer): PageAction = getRootAsPageAction(_bb, PageAction())
        fun getRootAsPageAction(_bb: ByteBuffer, obj: PageAction): PageAction {
            return (obj.__assign(FlatBufferRoot.readRootOffset(_bb, ByteOrder.LITTLE_ENDIAN) + _bb.position(), _bb))
        }

        fun startPageAction(builder: FlatBufferBuilder) = builder.startTable(2)
        fun addPageTriggerEvent(builder: FlatBufferBuilder, pageTriggerEvent: Byte) = builder.addByte(0, pageTriggerEvent, 0)
        fun addAction(builder: FlatBufferBuilder, actionOffset: Int) = builder.addOffset(1, actionOffset, 0)
        fun endPageAction(builder: FlatBufferBuilder): Int = builder.endTable()
        fun createPageAction(builder: FlatBufferBuilder, pageTriggerEvent: Byte, actionOffset: Int): Int {
            builder.startTable(2)
            // The 4-byte offset is added before the 1-byte event, larger fields first, which keeps
            // table padding small; actionOffset must come from a table finished before startTable.
            addAction(builder, actionOffset)
            addPageTriggerEvent(builder, pageTriggerEvent)
            return endPageAction(builder)
        }
    }
}
