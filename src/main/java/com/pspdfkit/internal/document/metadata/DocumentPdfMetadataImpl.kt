/*
 * Exposes the metadata stored in a PDF through typed getters and setters, backed by the inherited
 * native metadata handle. Every write goes through set, which stores the value in the PDF, copies
 * the eight standard fields into the inherited standardMetadata string map and marks the object
 * dirty. When canEdit is false, set only logs a warning. Standard getters read that map, while get
 * and getMetadata query the PDF directly. Keywords are kept as one comma-joined string and dates
 * as PDF date strings.
 */
package com.pspdfkit.internal.document.metadata

import android.text.TextUtils
import com.pspdfkit.document.PdfValue
import com.pspdfkit.document.metadata.DocumentPdfMetadata
import com.pspdfkit.internal.document.MetadataConverters
import com.pspdfkit.internal.jni.NativeDateUtilities
import com.pspdfkit.internal.model.InternalPdfDocument
import com.pspdfkit.utils.PdfLog
import java.util.Date

/*
 * Implementation of the document metadata which are stored directly in the PDF.
 */
class DocumentPdfMetadataImpl(document: InternalPdfDocument, canEdit: Boolean) : DocumentMetadata(document, canEdit), DocumentPdfMetadata {
    companion object {
        /**
         * Keys whose values set also copies into standardMetadata; any other key is written only
         * to the PDF.
         */
        private val STANDARD_METADATA_KEYS: List<String> = listOf(
            PDF_METADATA_TITLE,
            PDF_METADATA_AUTHOR,
            PDF_METADATA_SUBJECT,
            PDF_METADATA_KEYWORDS,
            PDF_METADATA_CREATOR,
            PDF_METADATA_PRODUCER,
            PDF_METADATA_CREATION_DATE,
            PDF_METADATA_MODIFICATION_DATE,
        )

        // The predefined PDF metadata fields.

        private const val PDF_METADATA_TITLE = "Title"
        private const val PDF_METADATA_AUTHOR = "Author"
        private const val PDF_METADATA_SUBJECT = "Subject"
        private const val PDF_METADATA_KEYWORDS = "Keywords"
        private const val PDF_METADATA_CREATOR = "Creator"
        private const val PDF_METADATA_PRODUCER = "Producer"
        private const val PDF_METADATA_CREATION_DATE = "CreationDate"
        private const val PDF_METADATA_MODIFICATION_DATE = "ModDate"
    }

    override fun set(key: String, value: PdfValue?) {
        if (canEdit) {
            // Locks on this so the native write and the map update happen as one step, using the
            // same lock as getMetadata.
            synchronized(this) {
                // The PDF is written first, even for null; for standard keys the map is then
                // updated to match.
                nativeDocumentMetadata.setInPDF(key, MetadataConverters.pdfValueToNativePdfObject(value), 0)
                if (STANDARD_METADATA_KEYS.contains(key)) {
                    if (value == null) {
                        standardMetadata.remove(key)
                    } else {
                        // The map holds text only, e.g. setTitle("Report") stores "Report" under
                        // "Title".
                        standardMetadata[key] = value.string
                    }
                }
                setDirty(true)
            }
        } else {
            // Nothing is written and the dirty flag is left unchanged.
            PdfLog.w("Nutri.DocumentMetadata", "Document metadata are read-only!")
        }
    }

    override fun get(key: String): PdfValue? {
        // Reads from the PDF rather than the map, so it also returns non-standard keys.
        return MetadataConverters.nativePdfObjectToPdfValue(nativeDocumentMetadata.getFromPDF(key, 0))
    }

    override fun getTitle(): String? {
        // Served from the map, which set keeps in step with writes made through this class.
        return standardMetadata[PDF_METADATA_TITLE]
    }

    override fun setTitle(title: String?) {
        set(PDF_METADATA_TITLE, title?.let { PdfValue(it) })
    }

    override fun getAuthor(): String? {
        return standardMetadata[PDF_METADATA_AUTHOR]
    }

    override fun setAuthor(author: String?) {
        set(PDF_METADATA_AUTHOR, author?.let { PdfValue(it) })
    }

    override fun getSubject(): String? {
        return standardMetadata[PDF_METADATA_SUBJECT]
    }

    override fun setSubject(subject: String?) {
        set(PDF_METADATA_SUBJECT, subject?.let { PdfValue(it) })
    }

    override fun getKeywords(): List<String>? {
        val keywords = standardMetadata[PDF_METADATA_KEYWORDS]
        return keywords?.let {
            val keywordList = ArrayList<String>()
            // Split on commas, ignoring surrounding whitespace and trailing empty entries.
            val parts = it.split(Regex("\\s*,\\s*")).dropLastWhile { part -> part.isEmpty() }.toTypedArray()
            // Example: "a , b,,c," splits to a, b, "", c, "" and drops the trailing blank; the
            // inner blank is skipped here, giving [a, b, c].
            for (keyword in parts) {
                if (!TextUtils.isEmpty(keyword)) {
                    keywordList.add(keyword)
                }
            }
            // An empty source gives null, but a non-empty one gives a list even if nothing
            // survived, e.g. "," yields an empty list.
            if (it.isNotEmpty()) keywordList else null
        }
    }

    override fun setKeywords(keywords: List<String>?) {
        // A null or empty list removes the key from the PDF and the map.
        if (keywords.isNullOrEmpty()) {
            set(PDF_METADATA_KEYWORDS, null)
        } else {
            val builder = StringBuilder()
            // Blank entries are skipped, e.g. ["a", "", "b"] becomes "a,b"; ["a", ""] becomes
            // "a,", which getKeywords reads back as [a].
            for (i in keywords.indices) {
                if (!TextUtils.isEmpty(keywords[i])) {
                    builder.append(keywords[i])
                    if (i < keywords.size - 1) {
                        builder.append(",")
                    }
                }
            }
            set(PDF_METADATA_KEYWORDS, PdfValue(builder.toString()))
        }
    }

    override fun getCreator(): String? {
        return standardMetadata[PDF_METADATA_CREATOR]
    }

    override fun setCreator(creator: String?) {
        set(PDF_METADATA_CREATOR, creator?.let { PdfValue(it) })
    }

    override fun getProducer(): String? {
        return standardMetadata[PDF_METADATA_PRODUCER]
    }

    override fun setProducer(producer: String?) {
        set(PDF_METADATA_PRODUCER, producer?.let { PdfValue(it) })
    }

    override fun getCreationDate(): Date? {
        // The map holds the PDF date string, which is parsed back into a Date on each call.
        return standardMetadata[PDF_METADATA_CREATION_DATE]?.let {
            NativeDateUtilities.stringToPdfDate(it)
        }
    }

    /**
     * Dates are stored as the string pdfDateToString produces; null removes the key.
     */
    override fun setCreationDate(date: Date?) {
        if (date == null) {
            set(PDF_METADATA_CREATION_DATE, null)
        } else {
            set(PDF_METADATA_CREATION_DATE, PdfValue(NativeDateUtilities.pdfDateToString(date)))
        }
    }

    override fun getModificationDate(): Date? {
        return standardMetadata[PDF_METADATA_MODIFICATION_DATE]?.let {
            NativeDateUtilities.stringToPdfDate(it)
        }
    }

    override fun setModificationDate(date: Date?) {
        if (date == null) {
            set(PDF_METADATA_MODIFICATION_DATE, null)
        } else {
            set(PDF_METADATA_MODIFICATION_DATE, PdfValue(NativeDateUtilities.pdfDateToString(date)))
        }
    }

    override fun getMetadata(): Map<String, PdfValue> {
        val subject = HashMap<String, PdfValue>()
        synchronized(this) {
            // Visits every top-level key in the PDF. Values the converter returns as null are left
            // out, so the returned map may have fewer entries than keys. A new map is built on
            // each call.
            for (key in nativeDocumentMetadata.getTopLevelKeysFromPDF(0)) {
                val value = MetadataConverters.nativePdfObjectToPdfValue(nativeDocumentMetadata.getFromPDF(key, 0))
                value?.let { subject[key] = it }
            }
        }
        return subject
    }
}
