package com.pspdfkit.internal.document

import com.pspdfkit.document.PdfValue
import com.pspdfkit.internal.jni.NativePDFObject

/** A document's metadata values as the engine's PDF objects, and back. */
object MetadataConverters {
    @JvmStatic
    fun pdfValueToNativePdfObject(value: PdfValue?): NativePDFObject? = value?.let { NativePDFObject.createString(it.string) }

    @JvmStatic
    fun nativePdfObjectToPdfValue(value: NativePDFObject?): PdfValue? = value?.string?.let(::PdfValue)
}
