/*
 * Reads and writes a six-slot table holding two short unit codes, two floats and two description
 * strings. Each getter looks up its slot in the vtable and falls back to 0, 0f or null when the
 * field is absent, so an unset value and a written default read the same. To write, create both
 * strings first, then call startMeasurementScale, the add methods and endMeasurementScale, or
 * createMeasurementScale.
 */
package com.pspdfkit.internal.fbs

import com.google.flatbuffers.Constants
import com.google.flatbuffers.FlatBufferBuilder
import com.google.flatbuffers.Table
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * The scale of a measurement
 **/
@Suppress("unused")
class MeasurementScale : Table() {
    fun __init(_i: Int, _bb: ByteBuffer) {
        __reset(_i, _bb)
    }
    fun __assign(_i: Int, _bb: ByteBuffer): MeasurementScale {
        __init(_i, _bb)
        return this
    }
    /**
     * Vtable entries sit at 4 + 2 * slot, so slots 0 to 5 map to the offsets 4 through 14 used by
     * these getters.
     */
    val unitFrom : Short get() {
        val o = __offset(4)
        return if(o != 0) bb.getShort(o + bb_pos) else 0
    }
    val unitTo : Short get() {
        val o = __offset(6)
        return if(o != 0) bb.getShort(o + bb_pos) else 0
    }
    val from : Float get() {
        val o = __offset(8)
        return if(o != 0) bb.getFloat(o + bb_pos) else 0f
    }
    val to : Float get() {
        val o = __offset(10)
        return if(o != 0) bb.getFloat(o + bb_pos) else 0f
    }
    val fromDescription : String?
        get() {
            val o = __offset(12)
            return if (o != 0) __string(o + bb_pos) else null
        }
    val fromDescriptionAsByteBuffer : ByteBuffer get() = __vector_as_bytebuffer(12, 1)
    fun fromDescriptionInByteBuffer(_bb : ByteBuffer) : ByteBuffer = __vector_in_bytebuffer(_bb, 12, 1)
    val toDescription : String?
        get() {
            val o = __offset(14)
            return if (o != 0) __string(o + bb_pos) else null
        }
    val toDescriptionAsByteBuffer : ByteBuffer get() = __vector_as_bytebuffer(14, 1)
    fun toDescriptionInByteBuffer(_bb : ByteBuffer) : ByteBuffer = __vector_in_bytebuffer(_bb, 14, 1)

    companion object {
        fun validateVersion() = Constants.FLATBUFFERS_23_5_26()
        fun getRootAsMeasurementScale(_bb: ByteBuffer): MeasurementScale = getRootAsMeasurementScale(_bb, MeasurementScale())
        fun getRootAsMeasurementScale(_bb: ByteBuffer, obj: MeasurementScale): MeasurementScale {
            _bb.order(ByteOrder.LITTLE_ENDIAN)
            return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb))
        }
        fun startMeasurementScale(builder: FlatBufferBuilder) = builder.startTable(6)
        // Each add passes a default as its last argument, and the builder omits a value equal to
        // it unless defaults are forced. So unitFrom 0 writes nothing and still reads back as 0.
        fun addUnitFrom(builder: FlatBufferBuilder, unitFrom: Short) = builder.addShort(0, unitFrom, 0)
        fun addUnitTo(builder: FlatBufferBuilder, unitTo: Short) = builder.addShort(1, unitTo, 0)
        // The default is the Double 0.0, so a from value of 0f is compared against it and skipped.
        fun addFrom(builder: FlatBufferBuilder, from: Float) = builder.addFloat(2, from, 0.0)
        fun addTo(builder: FlatBufferBuilder, to: Float) = builder.addFloat(3, to, 0.0)
        fun addFromDescription(builder: FlatBufferBuilder, fromDescription: Int) = builder.addOffset(4, fromDescription, 0)
        fun addToDescription(builder: FlatBufferBuilder, toDescription: Int) = builder.addOffset(5, toDescription, 0)
        fun endMeasurementScale(builder: FlatBufferBuilder) : Int {
            val o = builder.endTable()
            return o
        }
        fun createMeasurementScale(builder: FlatBufferBuilder,
            unitFrom: Short,
            unitTo: Short,
            from: Float,
            to: Float,
            fromDescriptionOffset: Int,
            toDescriptionOffset: Int) : Int {
            // Fields are added widest first, the two offsets and two floats before the two shorts,
            // which keeps alignment padding small. This order differs from slot order, which is
            // harmless because the vtable records where each slot landed.
            builder.startTable(6)
            addToDescription(builder, toDescriptionOffset)
            addFromDescription(builder, fromDescriptionOffset)
            addTo(builder, to)
            addFrom(builder, from)
            addUnitTo(builder, unitTo)
            addUnitFrom(builder, unitFrom)
            return endMeasurementScale(builder)
        }
    }
}
