/*
 * Reads and writes one annotation's property record in the FlatBuffers binary format: a table of
 * up to 81 optional fields held in a little-endian ByteBuffer. Reading starts at
 * getRootAsAnnotationProperties, which binds an instance to the buffer. Each getter then finds its
 * field through the table's vtable and returns zero, false or null when the field is absent.
 * Writing goes through the companion: first create strings, vectors and nested tables, then call
 * startAnnotationProperties, the add calls in any order, endAnnotationProperties, and one finish
 * method. The writer's slot n is read back at vtable offset 4 + 2n, so readers and writers must
 * change together.
 */
package com.pspdfkit.internal.fbs

import com.google.flatbuffers.Constants
import com.google.flatbuffers.FlatBufferBuilder
import com.google.flatbuffers.Table
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * An instance is only a cursor. It holds the buffer and table position inherited from Table and
 * nothing else, so one instance can be rebound with __assign to walk many records without
 * allocating; every getter reads the buffer again on each call.
 */
class AnnotationProperties : Table() {
    /**
     * Rebinds this instance to the table at absolute position i in bb and returns this so calls
     * can chain. Any caller still holding this object now sees the new record's fields.
     */
    fun __assign(i: Int, bb: ByteBuffer): AnnotationProperties {
        __init(i, bb)
        return this
    }

    /**
     * __reset stores bb and bb_pos. It also recomputes the vtable start and size that every
     * __offset lookup below consults, so it must run before any getter.
     */
    fun __init(i: Int, bb: ByteBuffer) {
        __reset(i, bb)
    }

    val type: Short
        get() {
            // __offset(4) is slot 0, matching addType. It yields 0 when the vtable is shorter than
            // the slot or its entry is zero. That happens when the writer skipped a value equal to
            // the default 0, so an absent field and a stored 0 read the same.
            val o = __offset(4)
            return if (o != 0) bb.getShort(o + bb_pos) else 0
        }
    val pageIndex: Int
        get() {
            val o = __offset(6)
            return if (o != 0) bb.getInt(o + bb_pos) else 0
        }
    val rotation: Int
        get() {
            val o = __offset(8)
            return if (o != 0) bb.getInt(o + bb_pos) else 0
        }
    /**
     * The value is stored as a signed 64-bit long, and toULong reinterprets the same bits. For
     * example, a stored -1L reads back as 18446744073709551615.
     */
    val pdfObjectId: ULong
        get() {
            val o = __offset(10)
            return if (o != 0) bb.getLong(o + bb_pos).toULong() else 0UL
        }
    val uuid: String?
        get() {
            val o = __offset(12)
            // __string follows the relative offset stored in the field, reads the length prefix
            // and decodes the UTF-8 bytes into a new String on every call. Repeated access in a
            // loop therefore decodes again each time.
            return if (o != 0) __string(o + bb_pos) else null
        }
    val uuidAsByteBuffer: ByteBuffer
        get() {
            // Returns a view over the same string's raw UTF-8 bytes without decoding; element size
            // 1 makes the view span exactly the string's length in bytes.
            return __vector_as_bytebuffer(12, 1)
        }

    fun uuidInByteBuffer(_bb: ByteBuffer): ByteBuffer? {
        // Points the caller's _bb at the string bytes instead of allocating a new view, and
        // returns null when the field is absent.
        return __vector_in_bytebuffer(_bb, 12, 1)
    }

    val webId: String?
        get() {
            // vtable offset 16 is slot 6, matching addWebId; slot 5, at offset 14, belongs to
            // customData near the end of the class.
            val o = __offset(16)
            return if (o != 0) __string(o + bb_pos) else null
        }
    val webIdAsByteBuffer: ByteBuffer
        get() {
            return __vector_as_bytebuffer(16, 1)
        }

    fun webIdInByteBuffer(_bb: ByteBuffer): ByteBuffer? {
        return __vector_in_bytebuffer(_bb, 16, 1)
    }

    val bbox: Rect?
        get() {
            // Each access allocates a new Rect; pass a reusable one to the overload below in hot
            // paths.
            return bbox(Rect())
        }

    fun bbox(obj: Rect): Rect? {
        val o = __offset(18)
        // Rect is a struct stored inline inside the table, so the view is bound directly at o +
        // bb_pos with no indirection. The returned object is obj itself, rebound.
        return if (o != 0) obj.__assign(o + bb_pos, bb) else null
    }

    val contentSize: Rect?
        get() {
            return contentSize(Rect())
        }

    fun contentSize(obj: Rect): Rect? {
        val o = __offset(20)
        // contentSize is read exactly like bbox, from slot 8 at offset 20, as an inline struct.
        return if (o != 0) obj.__assign(o + bb_pos, bb) else null
    }
    val lineWidth: Float
        get() {
            // Getters are not declared in slot order: offset 44 is slot 20 (4 + 2 × 20), matching
            // addLineWidth. Match fields by offset, never by position in the file.
            val o = __offset(44)
            return if (o != 0) bb.getFloat(o + bb_pos) else 0.0f
        }
    val quadrilateralsLength: Int
        get() {
            val o = __offset(22)
            // Element count of the vector. It is 0 both when the field is absent and when an empty
            // vector was written.
            return if (o != 0) __vector_len(o) else 0
        }

    fun quadrilaterals(j: Int): Quadrilateral? {
        return quadrilaterals(Quadrilateral(), j)
    }

    fun quadrilaterals(obj: Quadrilateral, j: Int): Quadrilateral? {
        val o = __offset(22)
        // Quadrilateral elements are inline structs of 32 bytes each, so element j starts 32j
        // bytes after the vector's data start; j = 2 starts 64 bytes in. j is not checked here, so
        // callers keep 0 ≤ j < quadrilateralsLength.
        return if (o != 0) obj.__assign(__vector(o) + j * 32, bb) else null
    }
    val linesLength: Int
        get() {
            val o = __offset(26)
            return if (o != 0) __vector_len(o) else 0
        }

    fun lines(j: Int): Line? {
        return lines(Line(), j)
    }

    fun lines(obj: Line, j: Int): Line? {
        val o = __offset(26)
        // lines stores 4-byte offsets to separate Line tables. __indirect adds the relative offset
        // stored at element j to that element's position to reach table j.
        return if (o != 0) obj.__assign(__indirect(__vector(o) + j * 4), bb) else null
    }
    val blendMode: Short
        get() {
            val o = __offset(48)
            return if (o != 0) bb.getShort(o + bb_pos) else 0
        }

    fun dashArray(j: Int): Int {
        val o = __offset(50)
        // Elements are 4-byte ints at stride 4. An absent vector yields 0, the same as a stored
        // zero, so check dashArrayLength first.
        return if (o != 0) bb.getInt(__vector(o) + j * 4) else 0
    }
    val dashArrayLength: Int
        get() {
            val o = __offset(50)
            return if (o != 0) __vector_len(o) else 0
        }
    val dashArrayAsByteBuffer: ByteBuffer
        get() {
            // Element size 4 makes the view span length × 4 bytes. Multi-byte elements must be
            // read in the buffer's little-endian order.
            return __vector_as_bytebuffer(50, 4)
        }

    fun dashArrayInByteBuffer(_bb: ByteBuffer): ByteBuffer? {
        return __vector_in_bytebuffer(_bb, 50, 4)
    }
    val borderStyle: Short
        get() {
            val o = __offset(52)
            // borderStyle, borderEffect and blendMode are raw 16-bit codes returned unconverted,
            // with 0 when absent.
            return if (o != 0) bb.getShort(o + bb_pos) else 0
        }
    val borderEffect: Short
        get() {
            val o = __offset(54)
            return if (o != 0) bb.getShort(o + bb_pos) else 0
        }
    val borderEffectIntensity: Float
        get() {
            val o = __offset(56)
            return if (o != 0) bb.getFloat(o + bb_pos) else 0.0f
        }
    val horizontalCornerRadius: Float
        get() {
            // Horizontal uses offset 60 (slot 28) and vertical uses 58 (slot 27). The declaration
            // order is the reverse of the slot order, and the matching add methods use the same
            // slots.
            val o = __offset(60)
            return if (o != 0) bb.getFloat(o + bb_pos) else 0.0f
        }
    val verticalCornerRadius: Float
        get() {
            val o = __offset(58)
            return if (o != 0) bb.getFloat(o + bb_pos) else 0.0f
        }
    val pointsLength: Int
        get() {
            val o = __offset(24)
            // Points use slot 10 at offset 24, which sits between quadrilaterals (22) and lines
            // (26).
            return if (o != 0) __vector_len(o) else 0
        }

    fun points(j: Int): Point? {
        return points(Point(), j)
    }

    fun points(obj: Point, j: Int): Point? {
        val o = __offset(24)
        // Point elements are 8-byte inline structs, so element 3 starts 24 bytes into the vector
        // data. j is unchecked, as with quadrilaterals.
        return if (o != 0) obj.__assign(__vector(o) + j * 8, bb) else null
    }

    val alpha: NullableFloat?
        get() {
            return alpha(NullableFloat())
        }

    fun alpha(obj: NullableFloat): NullableFloat? {
        val o = __offset(46)
        // Returning null when absent lets callers tell a missing alpha from any stored value.
        // lineWidth cannot do that, because it reads 0.0f in both cases.
        return if (o != 0) obj.__assign(o + bb_pos, bb) else null
    }

    val color: Color?
        get() {
            return color(Color())
        }

    fun color(obj: Color): Color? {
        val o = __offset(34)
        // The colour slots are color 15 (offset 34), borderColor 16 (36) and fillColor 17 (38).
        // Each is an inline Color struct.
        return if (o != 0) obj.__assign(o + bb_pos, bb) else null
    }

    val fillColor: Color?
        get() {
            return fillColor(Color())
        }

    fun fillColor(obj: Color): Color? {
        val o = __offset(38)
        return if (o != 0) obj.__assign(o + bb_pos, bb) else null
    }

    val borderColor: Color?
        get() {
            return borderColor(Color())
        }

    fun borderColor(obj: Color): Color? {
        val o = __offset(36)
        return if (o != 0) obj.__assign(o + bb_pos, bb) else null
    }

    val fontName: String?
        get() {
            val o = __offset(62)
            // fontName is slot 29; like every string here, it is an offset field added with
            // addOffset.
            return if (o != 0) __string(o + bb_pos) else null
        }
    val fontNameAsByteBuffer: ByteBuffer
        get() {
            return __vector_as_bytebuffer(62, 1)
        }

    fun fontNameInByteBuffer(_bb: ByteBuffer): ByteBuffer? {
        return __vector_in_bytebuffer(_bb, 62, 1)
    }
    val fontSize: Float
        get() {
            val o = __offset(64)
            return if (o != 0) bb.getFloat(o + bb_pos) else 0.0f
        }

    val fontColor: Color?
        get() {
            return fontColor(Color())
        }

    fun fontColor(obj: Color): Color? {
        val o = __offset(40)
        // fontColor is slot 18 and fontStrokeColor is slot 19, which is why they sit at offsets 40
        // and 42, well before fontName.
        return if (o != 0) obj.__assign(o + bb_pos, bb) else null
    }

    val fontStrokeColor: Color?
        get() {
            return fontStrokeColor(Color())
        }

    fun fontStrokeColor(obj: Color): Color? {
        val o = __offset(42)
        return if (o != 0) obj.__assign(o + bb_pos, bb) else null
    }
    val textJustification: Byte
        get() {
            val o = __offset(68)
            // Single-byte codes are returned raw and signed. A stored byte above 127 reads
            // negative, and an absent field reads 0.
            return if (o != 0) bb.get(o + bb_pos) else 0
        }
    val fontStyle: Byte
        get() {
            val o = __offset(70)
            return if (o != 0) bb.get(o + bb_pos) else 0
        }

    val textEdgeInsets: EdgeInsets?
        get() {
            return textEdgeInsets(EdgeInsets())
        }

    fun textEdgeInsets(obj: EdgeInsets): EdgeInsets? {
        val o = __offset(74)
        // EdgeInsets is an inline struct at slot 35, written with addStruct.
        return if (o != 0) obj.__assign(o + bb_pos, bb) else null
    }
    val freeTextIntent: Byte
        get() {
            val o = __offset(114)
            // freeTextIntent is slot 55 at offset 114, far from the other text fields, and its
            // writer uses that same slot.
            return if (o != 0) bb.get(o + bb_pos) else 0
        }

    val iconName: String?
        get() {
            val o = __offset(32)
            return if (o != 0) __string(o + bb_pos) else null
        }
    val iconNameAsByteBuffer: ByteBuffer
        get() {
            return __vector_as_bytebuffer(32, 1)
        }

    fun iconNameInByteBuffer(_bb: ByteBuffer): ByteBuffer? {
        return __vector_in_bytebuffer(_bb, 32, 1)
    }
    val textVerticalAlignment: Byte
        get() {
            val o = __offset(66)
            return if (o != 0) bb.get(o + bb_pos) else 0
        }
    val textDecoration: Byte
        get() {
            val o = __offset(72)
            return if (o != 0) bb.get(o + bb_pos) else 0
        }
    val polygonIntent: Byte
        get() {
            val o = __offset(78)
            return if (o != 0) bb.get(o + bb_pos) else 0
        }
    val lineIntent: Byte
        get() {
            val o = __offset(80)
            return if (o != 0) bb.get(o + bb_pos) else 0
        }
    val polylineIntent: Byte
        get() {
            val o = __offset(82)
            return if (o != 0) bb.get(o + bb_pos) else 0
        }
    val lineEndsLength: Int
        get() {
            val o = __offset(76)
            return if (o != 0) __vector_len(o) else 0
        }

    fun lineEnds(j: Int): Short {
        val o = __offset(76)
        // lineEnds elements are 2-byte shorts at stride 2, so j = 1 reads 2 bytes after the data
        // start. Absent yields 0.
        return if (o != 0) bb.getShort(__vector(o) + j * 2) else 0
    }
    val lineEndsAsByteBuffer: ByteBuffer
        get() {
            // Element size 2 gives a view of length × 2 bytes.
            return __vector_as_bytebuffer(76, 2)
        }

    fun lineEndsInByteBuffer(_bb: ByteBuffer): ByteBuffer? {
        return __vector_in_bytebuffer(_bb, 76, 2)
    }

    val variant: String?
        get() {
            val o = __offset(84)
            return if (o != 0) __string(o + bb_pos) else null
        }
    val variantAsByteBuffer: ByteBuffer
        get() {
            return __vector_as_bytebuffer(84, 1)
        }

    fun variantInByteBuffer(_bb: ByteBuffer): ByteBuffer? {
        return __vector_in_bytebuffer(_bb, 84, 1)
    }

    val group: String?
        get() {
            val o = __offset(86)
            return if (o != 0) __string(o + bb_pos) else null
        }
    val groupAsByteBuffer: ByteBuffer
        get() {
            return __vector_as_bytebuffer(86, 1)
        }

    fun groupInByteBuffer(_bb: ByteBuffer): ByteBuffer? {
        return __vector_in_bytebuffer(_bb, 86, 1)
    }
    val typeString: String?
        get() {
            val o = __offset(88)
            return if (o != 0) __string(o + bb_pos) else null
        }
    val typeStringAsByteBuffer: ByteBuffer
        get() {
            return __vector_as_bytebuffer(88, 1)
        }

    fun typeStringInByteBuffer(_bb: ByteBuffer): ByteBuffer? {
        return __vector_in_bytebuffer(_bb, 88, 1)
    }
    val contents: String?
        get() {
            val o = __offset(90)
            return if (o != 0) __string(o + bb_pos) else null
        }
    val contentsAsByteBuffer: ByteBuffer
        get() {
            return __vector_as_bytebuffer(90, 1)
        }

    fun contentsInByteBuffer(_bb: ByteBuffer): ByteBuffer? {
        return __vector_in_bytebuffer(_bb, 90, 1)
    }
    val richTextContents: String?
        get() {
            val o = __offset(92)
            return if (o != 0) __string(o + bb_pos) else null
        }
    val richTextContentsAsByteBuffer: ByteBuffer
        get() {
            return __vector_as_bytebuffer(92, 1)
        }

    fun richTextContentsInByteBuffer(_bb: ByteBuffer): ByteBuffer? {
        return __vector_in_bytebuffer(_bb, 92, 1)
    }
    val subject: String?
        get() {
            val o = __offset(94)
            return if (o != 0) __string(o + bb_pos) else null
        }
    val subjectAsByteBuffer: ByteBuffer
        get() {
            return __vector_as_bytebuffer(94, 1)
        }

    fun subjectInByteBuffer(_bb: ByteBuffer): ByteBuffer? {
        return __vector_in_bytebuffer(_bb, 94, 1)
    }
    val stampTitle: String?
        get() {
            val o = __offset(96)
            return if (o != 0) __string(o + bb_pos) else null
        }
    val stampTitleAsByteBuffer: ByteBuffer
        get() {
            return __vector_as_bytebuffer(96, 1)
        }

    fun stampTitleInByteBuffer(_bb: ByteBuffer): ByteBuffer? {
        return __vector_in_bytebuffer(_bb, 96, 1)
    }
    val subText: String?
        get() {
            val o = __offset(98)
            return if (o != 0) __string(o + bb_pos) else null
        }
    val subTextAsByteBuffer: ByteBuffer
        get() {
            return __vector_as_bytebuffer(98, 1)
        }

    fun subTextInByteBuffer(_bb: ByteBuffer): ByteBuffer? {
        return __vector_in_bytebuffer(_bb, 98, 1)
    }
    val name: String?
        get() {
            val o = __offset(100)
            return if (o != 0) __string(o + bb_pos) else null
        }
    val nameAsByteBuffer: ByteBuffer
        get() {
            return __vector_as_bytebuffer(100, 1)
        }

    fun nameInByteBuffer(_bb: ByteBuffer): ByteBuffer? {
        return __vector_in_bytebuffer(_bb, 100, 1)
    }
    val creationDate: Date?
        get() {
            return creationDate(Date())
        }

    fun creationDate(obj: Date): Date? {
        val o = __offset(102)
        // Date is an inline struct; creationDate and lastModifiedDate occupy slots 49 and 50.
        return if (o != 0) obj.__assign(o + bb_pos, bb) else null
    }
    val lastModifiedDate: Date?
        get() {
            return lastModifiedDate(Date())
        }

    fun lastModifiedDate(obj: Date): Date? {
        val o = __offset(104)
        return if (o != 0) obj.__assign(o + bb_pos, bb) else null
    }

    val creator: String?
        get() {
            val o = __offset(108)
            return if (o != 0) __string(o + bb_pos) else null
        }
    val creatorAsByteBuffer: ByteBuffer
        get() {
            return __vector_as_bytebuffer(108, 1)
        }

    fun creatorInByteBuffer(_bb: ByteBuffer): ByteBuffer? {
        return __vector_in_bytebuffer(_bb, 108, 1)
    }
    val flags: ULong
        get() {
            val o = __offset(106)
            // flags is slot 51 at offset 106, even though it is declared after creator (slot 52,
            // offset 108). It uses the same signed-to-unsigned reinterpretation as pdfObjectId.
            return if (o != 0) bb.getLong(o + bb_pos).toULong() else 0UL
        }
    val isNaturalDrawing: Boolean
        get() {
            val o = __offset(110)
            // Booleans take one byte, and any nonzero byte reads as true. An absent field reads
            // false, which is also the value the writer omits.
            return o != 0 && 0 != bb.get(o + bb_pos).toInt()
        }
    val isSignature: Boolean
        get() {
            val o = __offset(112)
            return o != 0 && 0 != bb.get(o + bb_pos).toInt()
        }
    val noteIsOpen: Boolean
        get() {
            val o = __offset(116)
            return o != 0 && 0 != bb.get(o + bb_pos).toInt()
        }
    val soundRate: Int
        get() {
            val o = __offset(118)
            // The four sound fields are 32-bit ints at slots 57 to 60, and each reads 0 when
            // absent.
            return if (o != 0) bb.getInt(o + bb_pos) else 0
        }
    val soundChannels: Int
        get() {
            val o = __offset(120)
            return if (o != 0) bb.getInt(o + bb_pos) else 0
        }
    val soundBits: Int
        get() {
            val o = __offset(122)
            return if (o != 0) bb.getInt(o + bb_pos) else 0
        }
    val soundEncoding: Int
        get() {
            val o = __offset(124)
            return if (o != 0) bb.getInt(o + bb_pos) else 0
        }
    val assetName: String?
        get() {
            val o = __offset(126)
            return if (o != 0) __string(o + bb_pos) else null
        }
    val assetNameAsByteBuffer: ByteBuffer
        get() {
            return __vector_as_bytebuffer(126, 1)
        }

    fun assetNameInByteBuffer(_bb: ByteBuffer): ByteBuffer? {
        return __vector_in_bytebuffer(_bb, 126, 1)
    }
    val assetResourceReference: String?
        get() {
            val o = __offset(128)
            return if (o != 0) __string(o + bb_pos) else null
        }
    val assetResourceReferenceAsByteBuffer: ByteBuffer
        get() {
            return __vector_as_bytebuffer(128, 1)
        }

    fun assetResourceReferenceInByteBuffer(_bb: ByteBuffer): ByteBuffer? {
        return __vector_in_bytebuffer(_bb, 128, 1)
    }
    val mediaWindowType: Int
        get() {
            val o = __offset(130)
            // mediaWindowType and mediaOptions are returned as raw ints with no interpretation
            // here.
            return if (o != 0) bb.getInt(o + bb_pos) else 0
        }
    val mediaOptions: Int
        get() {
            val o = __offset(132)
            return if (o != 0) bb.getInt(o + bb_pos) else 0
        }
    val formAppearanceState: String?
        get() {
            val o = __offset(134)
            return if (o != 0) __string(o + bb_pos) else null
        }
    val formAppearanceStateAsByteBuffer: ByteBuffer
        get() {
            return __vector_as_bytebuffer(134, 1)
        }

    fun formAppearanceStateInByteBuffer(_bb: ByteBuffer): ByteBuffer? {
        return __vector_in_bytebuffer(_bb, 134, 1)
    }
    val inReplyToUuid: String?
        get() {
            val o = __offset(136)
            return if (o != 0) __string(o + bb_pos) else null
        }
    val inReplyToUuidAsByteBuffer: ByteBuffer
        get() {
            return __vector_as_bytebuffer(136, 1)
        }

    fun inReplyToUuidInByteBuffer(_bb: ByteBuffer): ByteBuffer? {
        return __vector_in_bytebuffer(_bb, 136, 1)
    }
    val inReplyTo: Int
        get() {
            val o = __offset(138)
            // inReplyTo is an int in slot 67, separate from the string inReplyToUuid in slot 66.
            return if (o != 0) bb.getInt(o + bb_pos) else 0
        }
    val authorState: Short
        get() {
            val o = __offset(140)
            // authorState and authorStateModel are raw 16-bit codes in slots 68 and 69.
            return if (o != 0) bb.getShort(o + bb_pos) else 0
        }
    val authorStateModel: Short
        get() {
            val o = __offset(142)
            return if (o != 0) bb.getShort(o + bb_pos) else 0
        }
    val outlineColor: Color?
        get() {
            return outlineColor(Color())
        }

    fun outlineColor(obj: Color): Color? {
        val o = __offset(144)
        // outlineColor is slot 70, an inline Color like the other colours.
        return if (o != 0) obj.__assign(o + bb_pos, bb) else null
    }
    val overlayText: String?
        get() {
            val o = __offset(146)
            return if (o != 0) __string(o + bb_pos) else null
        }
    val overlayTextAsByteBuffer: ByteBuffer
        get() {
            return __vector_as_bytebuffer(146, 1)
        }

    fun overlayTextInByteBuffer(_bb: ByteBuffer): ByteBuffer? {
        return __vector_in_bytebuffer(_bb, 146, 1)
    }
    val repeatOverlayText: Boolean
        get() {
            val o = __offset(148)
            // repeatOverlayText follows the same one-byte boolean rule as isNaturalDrawing.
            return o != 0 && 0 != bb.get(o + bb_pos).toInt()
        }
    val measurementScale: MeasurementScale?
        get() {
            return measurementScale(MeasurementScale())
        }

    fun measurementScale(obj: MeasurementScale): MeasurementScale? {
        val o = __offset(150)
        // MeasurementScale is a separate table, not a struct. The field holds an offset that
        // __indirect follows, unlike measurementPrecision just below, which is read inline.
        return if (o != 0) obj.__assign(__indirect(o + bb_pos), bb) else null
    }

    val measurementPrecision: MeasurementPrecision?
        get() {
            return measurementPrecision(MeasurementPrecision())
        }

    fun measurementPrecision(obj: MeasurementPrecision): MeasurementPrecision? {
        val o = __offset(152)
        // MeasurementPrecision is an inline struct in slot 74, written with addStruct.
        return if (o != 0) obj.__assign(o + bb_pos, bb) else null
    }
    val extGstateAlphaStroke: NullableFloat?
        get() {
            return extGstateAlphaStroke(NullableFloat())
        }

    fun extGstateAlphaStroke(obj: NullableFloat): NullableFloat? {
        val o = __offset(154)
        // These two NullableFloat structs sit in slots 75 and 76. Null distinguishes an absent
        // value from a present one.
        return if (o != 0) obj.__assign(o + bb_pos, bb) else null
    }
    val extGstateAlphaFill: NullableFloat?
        get() {
            return extGstateAlphaFill(NullableFloat())
        }

    fun extGstateAlphaFill(obj: NullableFloat): NullableFloat? {
        val o = __offset(156)
        return if (o != 0) obj.__assign(o + bb_pos, bb) else null
    }

    val instantProperties: InstantProperties?
        get() {
            return instantProperties(InstantProperties())
        }

    fun instantProperties(obj: InstantProperties): InstantProperties? {
        val o = __offset(158)
        // InstantProperties is read inline as a struct, so its writer must use addStruct, not
        // addOffset.
        return if (o != 0) obj.__assign(o + bb_pos, bb) else null
    }

    val stampProperties: StampProperties?
        get() {
            return stampProperties(StampProperties())
        }

    fun stampProperties(obj: StampProperties): StampProperties? {
        val o = __offset(160)
        // StampProperties is a table reached through __indirect, so it must be finished before
        // this table is started.
        return if (o != 0) obj.__assign(__indirect(o + bb_pos), bb) else null
    }
    val signatureFormFieldName: String?
        get() {
            val o = __offset(162)
            return if (o != 0) __string(o + bb_pos) else null
        }
    val signatureFormFieldNameAsByteBuffer: ByteBuffer
        get() {
            return __vector_as_bytebuffer(162, 1)
        }

    fun signatureFormFieldNameInByteBuffer(_bb: ByteBuffer): ByteBuffer? {
        return __vector_in_bytebuffer(_bb, 162, 1)
    }
    val lineSpacing: Float
        get() {
            val o = __offset(164)
            // lineSpacing is the last slot, 80 (4 + 2 × 80 = 164), which is why startTable
            // reserves 81 slots.
            return if (o != 0) bb.getFloat(o + bb_pos) else 0.0f
        }

    val action: Action?
        get() {
            return action(Action())
        }

    fun action(obj: Action): Action? {
        val o = __offset(28)
        // Action is a table in slot 12, reached through an indirect offset.
        return if (o != 0) obj.__assign(__indirect(o + bb_pos), bb) else null
    }
    val additionalActionsLength: Int
        get() {
            val o = __offset(30)
            return if (o != 0) __vector_len(o) else 0
        }

    fun additionalActions(j: Int): AnnotationAction? {
        return additionalActions(AnnotationAction(), j)
    }

    fun additionalActions(obj: AnnotationAction, j: Int): AnnotationAction? {
        val o = __offset(30)
        // additionalActions is a vector of 4-byte table offsets, resolved with __indirect like
        // lines; element j is read 4j bytes into the data.
        return if (o != 0) obj.__assign(__indirect(__vector(o) + j * 4), bb) else null
    }

    val customData: JsonObject?
        get() {
            return customData(JsonObject())
        }

    fun customData(obj: JsonObject): JsonObject? {
        val o = __offset(14)
        // customData is slot 5 at offset 14. It holds an offset to a JsonObject table.
        return if (o != 0) obj.__assign(__indirect(o + bb_pos), bb) else null
    }

    companion object {
        fun getRootAsAnnotationProperties(_bb: ByteBuffer): AnnotationProperties {
            // Allocates a fresh accessor; use the overload to reuse one.
            return getRootAsAnnotationProperties(_bb, AnnotationProperties())
        }

        fun getRootAsAnnotationProperties(
            _bb: ByteBuffer,
            obj: AnnotationProperties
        ): AnnotationProperties {
            // Switching to little-endian changes the caller's buffer as a side effect. The int at
            // the current position is the root offset relative to that position, so position 16
            // with a stored 12 puts the table at 28. A size-prefixed buffer must be advanced past
            // its 4-byte prefix before this call.
            _bb.order(ByteOrder.LITTLE_ENDIAN)
            return obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)
        }

        fun validateVersion() {
            // Referencing this library constant makes the call fail with a linkage error when the
            // FlatBuffers runtime on the classpath does not provide it.
            Constants.FLATBUFFERS_23_5_26()
        }

        fun startAnnotationProperties(builder: FlatBufferBuilder) {
            // Reserves vtable slots 0 to 80, the range every add method below uses. Strings,
            // vectors and nested tables for this record must already be built, because the builder
            // rejects creating them while a table is open.
            builder.startTable(81)
        }

        fun addType(builder: FlatBufferBuilder, type: Short) {
            // The builder omits a value equal to the default 0 unless forceDefaults is enabled.
            // Writing 0 therefore leaves the field absent, and the getter still returns 0.
            builder.addShort(0, type, 0)
        }

        fun addPageIndex(builder: FlatBufferBuilder, pageIndex: Int) {
            builder.addInt(1, pageIndex, 0)
        }

        fun addRotation(builder: FlatBufferBuilder, rotation: Int) {
            builder.addInt(2, rotation, 0)
        }

        fun addPdfObjectId(builder: FlatBufferBuilder, pdfObjectId: ULong) {
            // toLong keeps all 64 bits, so ULong.MAX_VALUE is written as -1L and toULong restores
            // it on read.
            builder.addLong(3, pdfObjectId.toLong(), 0L)
        }

        fun addUuid(builder: FlatBufferBuilder, uuidOffset: Int) {
            // The offset must come from createString on this same builder, called before
            // startAnnotationProperties. An offset of 0 equals the default, so nothing is written.
            builder.addOffset(4, uuidOffset, 0)
        }

        fun addWebId(builder: FlatBufferBuilder, webIdOffset: Int) {
            builder.addOffset(6, webIdOffset, 0)
        }

        fun addBbox(builder: FlatBufferBuilder, bboxOffset: Int) {
            // addStruct requires the struct to have been written immediately before this call,
            // inside the open table; otherwise the builder throws because structs must be
            // serialised inline. Build the Rect right before addBbox, and pass 0 to omit it.
            builder.addStruct(7, bboxOffset, 0)
        }

        fun addContentSize(builder: FlatBufferBuilder, contentSizeOffset: Int) {
            builder.addStruct(8, contentSizeOffset, 0)
        }

        fun addQuadrilaterals(builder: FlatBufferBuilder, quadrilateralsOffset: Int) {
            builder.addOffset(9, quadrilateralsOffset, 0)
        }

        fun startQuadrilateralsVector(builder: FlatBufferBuilder, numElems: Int) {
            // Opens a vector of 32-byte struct elements with 4-byte alignment. The caller then
            // writes numElems quadrilaterals in reverse order and calls endVector, all before
            // startAnnotationProperties.
            builder.startVector(32, numElems, 4)
        }

        fun addLines(builder: FlatBufferBuilder, linesOffset: Int) {
            builder.addOffset(11, linesOffset, 0)
        }

        fun createLinesVector(builder: FlatBufferBuilder, data: IntArray): Int {
            // Elements are added from last to first because the builder grows from the end of its
            // buffer toward the front. For data [a, b, c], the order c, b, a is added, and
            // lines(0) then resolves to a.
            builder.startVector(4, data.size, 4)
            var i = data.size - 1
            while (i >= 0) {
                builder.addOffset(data[i])
                i--
            }
            // The returned vector offset goes to addLines. An empty array still produces a stored
            // empty vector, though linesLength reads 0 either way.
            return builder.endVector()
        }

        fun startLinesVector(builder: FlatBufferBuilder, numElems: Int) {
            builder.startVector(4, numElems, 4)
        }

        fun addLineWidth(builder: FlatBufferBuilder, lineWidth: Float) {
            // The 0.0 default means a lineWidth of 0f is not stored, and the reader returns 0.0f
            // for it.
            builder.addFloat(20, lineWidth, 0.0)
        }

        fun addBlendMode(builder: FlatBufferBuilder, blendMode: Short) {
            builder.addShort(22, blendMode, 0)
        }

        fun addDashArray(builder: FlatBufferBuilder, dashArrayOffset: Int) {
            builder.addOffset(23, dashArrayOffset, 0)
        }

        fun createDashArrayVector(builder: FlatBufferBuilder, data: IntArray): Int {
            builder.startVector(4, data.size, 4)
            var i = data.size - 1
            while (i >= 0) {
                // Ints are added in reverse for the same reason as in createLinesVector, so
                // dashArray(0) returns data[0].
                builder.addInt(data[i])
                i--
            }
            return builder.endVector()
        }

        fun startDashArrayVector(builder: FlatBufferBuilder, numElems: Int) {
            builder.startVector(4, numElems, 4)
        }

        fun addBorderStyle(builder: FlatBufferBuilder, borderStyle: Short) {
            builder.addShort(24, borderStyle, 0)
        }

        fun addBorderEffect(builder: FlatBufferBuilder, borderEffect: Short) {
            builder.addShort(25, borderEffect, 0)
        }

        fun addBorderEffectIntensity(builder: FlatBufferBuilder, borderEffectIntensity: Float) {
            builder.addFloat(26, borderEffectIntensity, 0.0)
        }

        fun addHorizontalCornerRadius(builder: FlatBufferBuilder, horizontalCornerRadius: Float) {
            // Slot 28 is read at offset 60 and slot 27 at 58, which keeps the two radii paired
            // with their getters despite the swapped declaration order.
            builder.addFloat(28, horizontalCornerRadius, 0.0)
        }

        fun addVerticalCornerRadius(builder: FlatBufferBuilder, verticalCornerRadius: Float) {
            builder.addFloat(27, verticalCornerRadius, 0.0)
        }

        fun addPoints(builder: FlatBufferBuilder, pointsOffset: Int) {
            builder.addOffset(10, pointsOffset, 0)
        }

        fun startPointsVector(builder: FlatBufferBuilder, numElems: Int) {
            // Point elements are 8 bytes with 4-byte alignment. As with quadrilaterals, write them
            // in reverse and then call endVector.
            builder.startVector(8, numElems, 4)
        }

        fun addAlpha(builder: FlatBufferBuilder, alphaOffset: Int) {
            // Slot 21 is an inline NullableFloat; it must be created immediately before this call.
            builder.addStruct(21, alphaOffset, 0)
        }

        fun addColor(builder: FlatBufferBuilder, colorOffset: Int) {
            builder.addStruct(15, colorOffset, 0)
        }

        fun addFillColor(builder: FlatBufferBuilder, fillColorOffset: Int) {
            builder.addStruct(17, fillColorOffset, 0)
        }

        fun addBorderColor(builder: FlatBufferBuilder, borderColorOffset: Int) {
            builder.addStruct(16, borderColorOffset, 0)
        }

        fun addFontName(builder: FlatBufferBuilder, fontNameOffset: Int) {
            builder.addOffset(29, fontNameOffset, 0)
        }

        fun addFontSize(builder: FlatBufferBuilder, fontSize: Float) {
            builder.addFloat(30, fontSize, 0.0)
        }

        fun addFontColor(builder: FlatBufferBuilder, fontColorOffset: Int) {
            builder.addStruct(18, fontColorOffset, 0)
        }

        fun addFontStrokeColor(builder: FlatBufferBuilder, fontStrokeColorOffset: Int) {
            builder.addStruct(19, fontStrokeColorOffset, 0)
        }

        fun addTextJustification(builder: FlatBufferBuilder, textJustification: Byte) {
            builder.addByte(32, textJustification, 0)
        }

        fun addFontStyle(builder: FlatBufferBuilder, fontStyle: Byte) {
            builder.addByte(33, fontStyle, 0)
        }

        fun addTextEdgeInsets(builder: FlatBufferBuilder, textEdgeInsetsOffset: Int) {
            builder.addStruct(35, textEdgeInsetsOffset, 0)
        }

        fun addFreeTextIntent(builder: FlatBufferBuilder, freeTextIntent: Byte) {
            builder.addByte(55, freeTextIntent, 0)
        }

        fun addIconName(builder: FlatBufferBuilder, iconNameOffset: Int) {
            builder.addOffset(14, iconNameOffset, 0)
        }

        fun addTextVerticalAlignment(builder: FlatBufferBuilder, textVerticalAlignment: Byte) {
            builder.addByte(31, textVerticalAlignment, 0)
        }

        fun addTextDecoration(builder: FlatBufferBuilder, textDecoration: Byte) {
            builder.addByte(34, textDecoration, 0)
        }

        fun addPolygonIntent(builder: FlatBufferBuilder, polygonIntent: Byte) {
            builder.addByte(37, polygonIntent, 0)
        }

        fun addLineIntent(builder: FlatBufferBuilder, lineIntent: Byte) {
            builder.addByte(38, lineIntent, 0)
        }

        fun addPolylineIntent(builder: FlatBufferBuilder, polylineIntent: Byte) {
            builder.addByte(39, polylineIntent, 0)
        }

        fun addLineEnds(builder: FlatBufferBuilder, lineEndsOffset: Int) {
            builder.addOffset(36, lineEndsOffset, 0)
        }

        fun createLineEndsVector(builder: FlatBufferBuilder, data: ShortArray): Int {
            // Elements here are 2 bytes wide with 2-byte alignment, matching the getter's stride
            // of 2.
            builder.startVector(2, data.size, 2)
            var i = data.size - 1
            while (i >= 0) {
                builder.addShort(data[i])
                i--
            }
            return builder.endVector()
        }

        fun startLineEndsVector(builder: FlatBufferBuilder, numElems: Int) {
            builder.startVector(2, numElems, 2)
        }

        fun addVariant(builder: FlatBufferBuilder, variantOffset: Int) {
            builder.addOffset(40, variantOffset, 0)
        }

        fun addGroup(builder: FlatBufferBuilder, groupOffset: Int) {
            builder.addOffset(41, groupOffset, 0)
        }

        fun addTypeString(builder: FlatBufferBuilder, typeStringOffset: Int) {
            builder.addOffset(42, typeStringOffset, 0)
        }

        fun addContents(builder: FlatBufferBuilder, contentsOffset: Int) {
            builder.addOffset(43, contentsOffset, 0)
        }

        fun addRichTextContents(builder: FlatBufferBuilder, richTextContentsOffset: Int) {
            builder.addOffset(44, richTextContentsOffset, 0)
        }

        fun addSubject(builder: FlatBufferBuilder, subjectOffset: Int) {
            builder.addOffset(45, subjectOffset, 0)
        }

        fun addStampTitle(builder: FlatBufferBuilder, stampTitleOffset: Int) {
            builder.addOffset(46, stampTitleOffset, 0)
        }

        fun addSubText(builder: FlatBufferBuilder, subTextOffset: Int) {
            builder.addOffset(47, subTextOffset, 0)
        }

        fun addName(builder: FlatBufferBuilder, nameOffset: Int) {
            builder.addOffset(48, nameOffset, 0)
        }

        fun addCreationDate(builder: FlatBufferBuilder, creationDateOffset: Int) {
            // Date structs must be written inline just before their add call, one at a time.
            // Writing another struct first breaks the inline rule for the earlier one.
            builder.addStruct(49, creationDateOffset, 0)
        }

        fun addLastModifiedDate(builder: FlatBufferBuilder, lastModifiedDateOffset: Int) {
            builder.addStruct(50, lastModifiedDateOffset, 0)
        }

        fun addCreator(builder: FlatBufferBuilder, creatorOffset: Int) {
            builder.addOffset(52, creatorOffset, 0)
        }

        fun addFlags(builder: FlatBufferBuilder, flags: ULong) {
            // flags uses the same bit-preserving signed storage as pdfObjectId.
            builder.addLong(51, flags.toLong(), 0L)
        }

        fun addIsNaturalDrawing(builder: FlatBufferBuilder, isNaturalDrawing: Boolean) {
            // addBoolean with default false stores nothing for false; readers then see an absent
            // field and return false.
            builder.addBoolean(53, isNaturalDrawing, false)
        }

        fun addIsSignature(builder: FlatBufferBuilder, isSignature: Boolean) {
            builder.addBoolean(54, isSignature, false)
        }

        fun addNoteIsOpen(builder: FlatBufferBuilder, noteIsOpen: Boolean) {
            builder.addBoolean(56, noteIsOpen, false)
        }

        fun addSoundRate(builder: FlatBufferBuilder, soundRate: Int) {
            builder.addInt(57, soundRate, 0)
        }

        fun addSoundChannels(builder: FlatBufferBuilder, soundChannels: Int) {
            builder.addInt(58, soundChannels, 0)
        }

        fun addSoundBits(builder: FlatBufferBuilder, soundBits: Int) {
            builder.addInt(59, soundBits, 0)
        }

        fun addSoundEncoding(builder: FlatBufferBuilder, soundEncoding: Int) {
            builder.addInt(60, soundEncoding, 0)
        }

        fun addAssetName(builder: FlatBufferBuilder, assetNameOffset: Int) {
            builder.addOffset(61, assetNameOffset, 0)
        }

        fun addAssetResourceReference(builder: FlatBufferBuilder, assetResourceReferenceOffset: Int) {
            builder.addOffset(62, assetResourceReferenceOffset, 0)
        }

        fun addMediaWindowType(builder: FlatBufferBuilder, mediaWindowType: Int) {
            builder.addInt(63, mediaWindowType, 0)
        }

        fun addMediaOptions(builder: FlatBufferBuilder, mediaOptions: Int) {
            builder.addInt(64, mediaOptions, 0)
        }

        fun addFormAppearanceState(builder: FlatBufferBuilder, formAppearanceStateOffset: Int) {
            builder.addOffset(65, formAppearanceStateOffset, 0)
        }

        fun addInReplyToUuid(builder: FlatBufferBuilder, inReplyToUuidOffset: Int) {
            builder.addOffset(66, inReplyToUuidOffset, 0)
        }

        fun addInReplyTo(builder: FlatBufferBuilder, inReplyTo: Int) {
            builder.addInt(67, inReplyTo, 0)
        }

        fun addAuthorState(builder: FlatBufferBuilder, authorState: Short) {
            builder.addShort(68, authorState, 0)
        }

        fun addAuthorStateModel(builder: FlatBufferBuilder, authorStateModel: Short) {
            builder.addShort(69, authorStateModel, 0)
        }

        fun addOutlineColor(builder: FlatBufferBuilder, outlineColorOffset: Int) {
            builder.addStruct(70, outlineColorOffset, 0)
        }

        fun addOverlayText(builder: FlatBufferBuilder, overlayTextOffset: Int) {
            builder.addOffset(71, overlayTextOffset, 0)
        }

        fun addRepeatOverlayText(builder: FlatBufferBuilder, repeatOverlayText: Boolean) {
            builder.addBoolean(72, repeatOverlayText, false)
        }

        fun addMeasurementScale(builder: FlatBufferBuilder, measurementScaleOffset: Int) {
            // MeasurementScale is a table, so it is added by offset and must be completed with its
            // own end call before this table is started.
            builder.addOffset(73, measurementScaleOffset, 0)
        }

        fun addMeasurementPrecision(
            builder: FlatBufferBuilder,
            measurementPrecisionOffset: Int
        ) {
            builder.addStruct(74, measurementPrecisionOffset, 0)
        }

        fun addExtGStateAlphaStroke(
            builder: FlatBufferBuilder,
            extGStateAlphaStrokeOffset: Int
        ) {
            builder.addStruct(75, extGStateAlphaStrokeOffset, 0)
        }

        fun addExtGStateAlphaFill(builder: FlatBufferBuilder, extGStateAlphaFillOffset: Int) {
            builder.addStruct(76, extGStateAlphaFillOffset, 0)
        }

        fun addInstantProperties(builder: FlatBufferBuilder, instantPropertiesOffset: Int) {
            // InstantProperties is a struct, so it goes through addStruct and must be written
            // inline right before this call.
            builder.addStruct(77, instantPropertiesOffset, 0)
        }

        fun addStampProperties(builder: FlatBufferBuilder, stampPropertiesOffset: Int) {
            // StampProperties is a table, so it is added by offset, unlike the InstantProperties
            // struct above.
            builder.addOffset(78, stampPropertiesOffset, 0)
        }

        fun addSignatureFormFieldName(
            builder: FlatBufferBuilder,
            signatureFormFieldNameOffset: Int
        ) {
            builder.addOffset(79, signatureFormFieldNameOffset, 0)
        }

        fun addLineSpacing(builder: FlatBufferBuilder, lineSpacing: Float) {
            builder.addFloat(80, lineSpacing, 0.0)
        }

        fun addAction(builder: FlatBufferBuilder, actionOffset: Int) {
            builder.addOffset(12, actionOffset, 0)
        }

        fun addAdditionalActions(builder: FlatBufferBuilder, additionalActionsOffset: Int) {
            // Pass the offset from createAdditionalActionsVector, or from a
            // startAdditionalActionsVector and endVector pair, built before this table was
            // started.
            builder.addOffset(13, additionalActionsOffset, 0)
        }

        fun createAdditionalActionsVector(builder: FlatBufferBuilder, data: IntArray): Int {
            // Table offsets are added in reverse, so additionalActions(0) resolves to data[0].
            builder.startVector(4, data.size, 4)
            var i = data.size - 1
            while (i >= 0) {
                builder.addOffset(data[i])
                i--
            }
            return builder.endVector()
        }

        fun startAdditionalActionsVector(builder: FlatBufferBuilder, numElems: Int) {
            builder.startVector(4, numElems, 4)
        }

        fun addCustomData(builder: FlatBufferBuilder, customDataOffset: Int) {
            builder.addOffset(5, customDataOffset, 0)
        }

        fun endAnnotationProperties(builder: FlatBufferBuilder): Int {
            // endTable writes the vtable, which the builder may share with an identical earlier
            // one, and returns this table's offset. Pass that offset to a finish method or to a
            // parent table's add call.
            val o = builder.endTable()
            return o
        }

        fun finishAnnotationPropertiesBuffer(builder: FlatBufferBuilder, offset: Int) {
            // finish aligns the buffer and writes the root offset that
            // getRootAsAnnotationProperties reads at the buffer's position.
            builder.finish(offset)
        }

        fun finishSizePrefixedAnnotationPropertiesBuffer(builder: FlatBufferBuilder, offset: Int) {
            // Writes a 4-byte length before the root offset. Readers must skip those 4 bytes
            // before calling getRootAsAnnotationProperties.
            builder.finishSizePrefixed(offset)
        }
    }
}
