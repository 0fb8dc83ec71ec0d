/*
 * Stand-in for the native document engine (see Engine.kt): a document opened with pdfbox-android.
 * pdfbox is not thread-safe, so every call holds the document's lock.
 */
package engine

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.os.Build
import com.google.flatbuffers.FlatBufferBuilder
import com.pspdfkit.datastructures.Range
import com.pspdfkit.internal.fbs.Action
import com.pspdfkit.internal.fbs.ActionType
import com.pspdfkit.internal.fbs.ActionUnion
import com.pspdfkit.internal.fbs.DestinationType
import com.pspdfkit.internal.fbs.GoToAction
import com.pspdfkit.internal.fbs.OutlineElement
import com.pspdfkit.internal.jni.NativeAnnotation
import com.pspdfkit.internal.jni.NativeAnnotationManager
import com.pspdfkit.internal.jni.NativeDocumentPermissions
import com.pspdfkit.internal.jni.NativeDataSink
import com.pspdfkit.internal.jni.NativeCompareOptionsFlags
import com.pspdfkit.internal.jni.NativeDocument
import com.pspdfkit.internal.jni.NativeDocumentSaveOptions
import com.pspdfkit.internal.jni.NativeDocumentSecurityOptions
import com.pspdfkit.internal.jni.NativePageInfo
import com.pspdfkit.internal.jni.NativePageRenderingConfig
import com.pspdfkit.internal.jni.NativePageRenderingFlags
import com.pspdfkit.internal.jni.NativeRenderResult
import com.pspdfkit.internal.jni.NativeRenderResultError
import com.pspdfkit.internal.jni.NativeResourceManager
import com.pspdfkit.internal.jni.NativeResult
import com.pspdfkit.internal.jni.NativeSearchResult
import com.pspdfkit.utils.Size
import com.tom_roush.pdfbox.cos.COSArray
import com.tom_roush.pdfbox.cos.COSName
import com.tom_roush.pdfbox.cos.COSStream
import com.tom_roush.pdfbox.cos.COSString
import com.tom_roush.pdfbox.cos.COSUpdateInfo
import com.tom_roush.pdfbox.io.RandomAccessRead
import com.tom_roush.pdfbox.cos.COSObject
import com.tom_roush.pdfbox.pdfwriter.COSWriter
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import com.tom_roush.pdfbox.pdmodel.graphics.blend.BlendMode
import com.tom_roush.pdfbox.pdmodel.graphics.form.PDTransparencyGroup
import com.tom_roush.pdfbox.pdmodel.encryption.AccessPermission
import com.tom_roush.pdfbox.pdmodel.encryption.StandardProtectionPolicy
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode
import com.tom_roush.pdfbox.rendering.PDFRenderer
import com.tom_roush.pdfbox.rendering.PageDrawer
import com.tom_roush.pdfbox.rendering.PageDrawerParameters
import com.tom_roush.pdfbox.text.PDFTextStripper
import com.tom_roush.pdfbox.text.TextPosition
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.text.Normalizer
import java.util.EnumSet
import java.util.UUID

class PdfBoxDocument(
    internal val document: PDDocument,
    /** The file that the document was opened from; save() writes back to it. */
    internal val file: File?,
    uid: String?,
) : NativeDocument.CppProxy() {
    private val uid = uid ?: file?.absolutePath ?: UUID.randomUUID().toString()
    private val renderer = MultiplyingRenderer(document)
    internal val annotationManager = PdfBoxAnnotationManager(this)
    private val texts = HashMap<Int, PageText>()
    internal var modified = false

    override fun getPageCount() = synchronized(this) { document.numberOfPages }

    override fun getPageInfo(pageIndex: Int): NativePageInfo? = synchronized(this) {
        if (pageIndex !in 0 until document.numberOfPages) return null
        val page = document.getPage(pageIndex)
        val box = page.cropBox
        val rotation = (page.rotation / 90 % 4 + 4) % 4
        NativePageInfo(Size(box.width, box.height), rotation.toByte(), 0, RectF(box.lowerLeftX, box.upperRightY, box.upperRightX, box.lowerLeftY))
    }

    override fun getPageLabel(pageIndex: Int, substituteWithPlainLabel: Boolean): String? = synchronized(this) {
        val label = try {
            document.documentCatalog.pageLabels?.labelsByPageIndices?.getOrNull(pageIndex)
        } catch (e: IOException) {
            null
        }
        if (label.isNullOrEmpty() && substituteWithPlainLabel) (pageIndex + 1).toString() else label
    }

    override fun getUid() = uid

    /** The access permissions of the encryption, as far as the password that opened the document grants them. */
    override fun getPermissions(): EnumSet<NativeDocumentPermissions> = synchronized(this) {
        val access = document.currentAccessPermission
        val permissions = EnumSet.noneOf(NativeDocumentPermissions::class.java)
        if (access.canPrint()) permissions.add(NativeDocumentPermissions.PRINTING)
        if (access.canPrintFaithful()) permissions.add(NativeDocumentPermissions.PRINT_HIGH_QUALITY)
        if (access.canModify()) permissions.add(NativeDocumentPermissions.MODIFICATION)
        if (access.canExtractContent()) permissions.add(NativeDocumentPermissions.EXTRACT)
        if (access.canExtractForAccessibility()) permissions.add(NativeDocumentPermissions.EXTRACT_ACCESSIBILITY)
        if (access.canModifyAnnotations()) permissions.add(NativeDocumentPermissions.ANNOTATIONS_AND_FORMS)
        if (access.canFillInForm()) permissions.add(NativeDocumentPermissions.FILL_FORMS)
        if (access.canAssembleDocument()) permissions.add(NativeDocumentPermissions.ASSEMBLE)
        permissions
    }

    override fun getMetadata(): HashMap<String, String> = synchronized(this) {
        val info = document.documentInformation
        val map = HashMap<String, String>()
        for (key in info.metadataKeys) info.getCustomMetadataValue(key)?.let { map[key] = it }
        map
    }

    override fun setMetadata(key: String, value: String?) = synchronized(this) {
        val info = document.documentInformation
        info.setCustomMetadataValue(key, value)
        info.cosObject.isNeedToBeUpdated = true
        document.documentCatalog.cosObject.isNeedToBeUpdated = true
        modified = true
    }

    /**
     * Flags the page, its page tree nodes and the catalog as changed, so that an incremental save,
     * which walks from the catalog through changed objects, writes the page's changes.
     */
    internal fun markPageUpdated(pageIndex: Int) {
        document.documentCatalog.cosObject.isNeedToBeUpdated = true
        var node: com.tom_roush.pdfbox.cos.COSDictionary? = document.getPage(pageIndex).cosObject
        while (node != null) {
            node.isNeedToBeUpdated = true
            node = node.getCOSDictionary(com.tom_roush.pdfbox.cos.COSName.PARENT)
        }
        modified = true
    }

    override fun getPageText(pageIndex: Int): String = synchronized(this) { pageText(pageIndex).text }

    override fun getTextRects(pageIndex: Int, start: Int, length: Int): ArrayList<RectF> =
        synchronized(this) { pageText(pageIndex).rects(start, length) }

    override fun search(query: String, flags: EnumSet<NativeCompareOptionsFlags>?): ArrayList<NativeSearchResult> = synchronized(this) {
        val results = ArrayList<NativeSearchResult>()
        if (query.isEmpty()) return results
        val options = flags ?: EnumSet.noneOf(NativeCompareOptionsFlags::class.java)
        val ignoreDiacritics = NativeCompareOptionsFlags.DIACRITIC_INSENSITIVE in options
        val regex = if (NativeCompareOptionsFlags.REGULAR_EXPRESSION in options) {
            try {
                Regex(query, if (NativeCompareOptionsFlags.CASE_INSENSITIVE in options) setOf(RegexOption.IGNORE_CASE) else emptySet())
            } catch (e: IllegalArgumentException) {
                return results
            }
        } else {
            null
        }
        val ignoreCase = NativeCompareOptionsFlags.CASE_INSENSITIVE in options
        val needle = if (ignoreDiacritics) fold(query) else query
        for (pageIndex in 0 until document.numberOfPages) {
            val text = pageText(pageIndex)
            val haystack = if (ignoreDiacritics) fold(text.text) else text.text
            val matches = if (regex != null) {
                regex.findAll(haystack).filter { it.value.isNotEmpty() }.map { it.range.first to it.value.length }.toList()
            } else {
                generateSequence(haystack.indexOf(needle, 0, ignoreCase).takeIf { it >= 0 }) { last ->
                    haystack.indexOf(needle, last + needle.length, ignoreCase).takeIf { it >= 0 }
                }.map { it to needle.length }.toList()
            }
            for ((start, length) in matches) {
                val from = maxOf(0, start - 20)
                val to = minOf(text.text.length, start + length + 20)
                val preview = text.text.substring(from, to).replace('\n', ' ')
                results.add(NativeSearchResult(pageIndex, Range(start, length), preview, text.rects(start, length)))
            }
        }
        results
    }

    /** Drops the diacritics of each character, one character for one, so ranges stay the same. */
    private fun fold(text: String) = buildString(text.length) {
        for (c in text) append(Normalizer.normalize(c.toString(), Normalizer.Form.NFD)[0])
    }

    private fun pageText(pageIndex: Int): PageText = texts.getOrPut(pageIndex) {
        val stripper = PageTextStripper()
        stripper.startPage = pageIndex + 1
        stripper.endPage = pageIndex + 1
        stripper.getText(document)
        PageText(stripper.text.toString(), stripper.rects)
    }

    internal fun invalidateText(pageIndex: Int) {
        texts.remove(pageIndex)
    }

    override fun getOutline(): ByteArray? = synchronized(this) {
        val outline = document.documentCatalog.documentOutline ?: return null
        val builder = FlatBufferBuilder(1024)
        val root = outlineElement(builder, outline, null)
        builder.finish(root)
        builder.sizedByteArray()
    }

    private fun outlineElement(builder: FlatBufferBuilder, node: PDOutlineNode, item: com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem?): Int {
        val children = node.children().map { outlineElement(builder, it, it) }.toIntArray()
        val childrenVector = OutlineElement.createChildrenVector(builder, children)
        val title = item?.title?.let { builder.createString(it) } ?: 0
        val pageIndex = item?.let {
            try {
                it.findDestinationPage(document)?.let { page -> document.pages.indexOf(page) }
            } catch (e: IOException) {
                null
            }
        } ?: -1
        val action = if (pageIndex >= 0) {
            val goTo = GoToAction.createGoToAction(builder, pageIndex.toLong(), DestinationType.FitPage, 0f, 0f, 0f, 0f, 0f)
            Action.createAction(builder, ActionType.Goto, 0, ActionUnion.GoToAction.toUByte(), goTo, 0)
        } else {
            0
        }
        OutlineElement.startOutlineElement(builder)
        if (title != 0) OutlineElement.addTitle(builder, title)
        if (action != 0) OutlineElement.addAction(builder, action)
        OutlineElement.addChildren(builder, childrenVector)
        if (item != null) {
            OutlineElement.addIsBoldStyle(builder, item.isBold)
            OutlineElement.addIsItalicStyle(builder, item.isItalic)
        }
        return OutlineElement.endOutlineElement(builder)
    }

    override fun renderPage(
        pageIndex: Int,
        bitmap: Bitmap,
        fullPageWidth: Int,
        fullPageHeight: Int,
        x: Int,
        y: Int,
        config: NativePageRenderingConfig?,
    ): NativeRenderResult = synchronized(this) {
        val info = getPageInfo(pageIndex) ?: return NativeRenderResult(true, NativeRenderResultError.UNKNOWN)
        val quarterTurned = info.rotation % 2 == 1
        val pageWidth = if (quarterTurned) info.size.height else info.size.width
        val pageHeight = if (quarterTurned) info.size.width else info.size.height
        val flags = config?.flags ?: EnumSet.of(NativePageRenderingFlags.RENDER_ANNOTATIONS)
        val paperColor = config?.paperColor ?: android.graphics.Color.WHITE
        val canvas = Canvas(bitmap)
        val filter = colorFilterOf(NativePageRenderingFlags.RENDER_GRAYSCALE in flags, NativePageRenderingFlags.RENDER_INVERTED_COLORS in flags)
        // The paper goes into the filtering layer too, so that it is inverted or turned grey with the content.
        val layer = if (filter != null) canvas.saveLayer(null, filter) else -1
        canvas.drawColor(paperColor)
        canvas.translate(-x.toFloat(), -y.toFloat())
        val excludedTypes = config?.excludedAnnotationTypes.orEmpty()
        val excludedIds = config?.excludedAnnotations.orEmpty()
        // Annotations are left out by their object numbers, which the page's annotation array holds.
        val annots = document.getPage(pageIndex).cosObject.getDictionaryObject(COSName.ANNOTS) as? COSArray
        val excluded = (0 until (annots?.size() ?: 0)).mapNotNull { i ->
            (annots!!.get(i) as? COSObject)?.takeIf { it.objectNumber.toInt() in excludedIds }?.`object`
        }
        // Redactions are drawn as redacted when asked: their appearances are swapped for that while the page is drawn.
        val redacted = if (NativePageRenderingFlags.DRAW_REDACT_AS_REDACTED in flags) {
            document.getPage(pageIndex).annotations.map(::asRedaction).filter { it.subtype == "Redact" }
                .associateWith { it.appearance }.onEach { (redaction, _) -> redaction.appearance = redactionAppearance(document, redaction, true) }
        } else {
            emptyMap()
        }
        renderer.setAnnotationsFilter { annotation ->
            NativePageRenderingFlags.RENDER_ANNOTATIONS in flags &&
                annotationTypeOf(annotation) !in excludedTypes &&
                excluded.none { it === annotation.cosObject }
        }
        try {
            // pdfbox fills the page with the paint's colour before it draws the page.
            keepingBoxes(document.getPage(pageIndex).annotations) {
                renderer.renderPageToGraphics(pageIndex, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = paperColor }, canvas, fullPageWidth / pageWidth, fullPageHeight / pageHeight)
            }
        } catch (e: OutOfMemoryError) {
            return NativeRenderResult(true, NativeRenderResultError.OUTOFMEMORY)
        } catch (e: IOException) {
            return NativeRenderResult(true, NativeRenderResultError.UNKNOWN)
        } finally {
            redacted.forEach { (redaction, appearance) -> redaction.appearance = appearance }
        }
        // pdfbox leaves saves of its own on the canvas: the layer is restored by its count.
        if (layer >= 0) canvas.restoreToCount(layer)
        NativeRenderResult(false, null)
    }

    override fun getAnnotationManager(): NativeAnnotationManager = annotationManager

    internal val formManager = PdfBoxFormManager(this)

    override fun getFormManager(): com.pspdfkit.internal.jni.NativeFormManager = formManager

    /**
     * A stamp's image becomes its appearance: a stamp whose appearance shows an image has it as its
     * image resource, named by the annotation's name. No other resources are handed out.
     */
    private val resourceManager = object : NativeResourceManager.CppProxy() {
        override fun _djinni_private_destroy() {}
        override fun findImageResource(annotation: NativeAnnotation?): String? =
            (annotation as? PdfBoxAnnotation)?.let { synchronized(this@PdfBoxDocument) { annotationManager.imageResourceOf(it) } }
        override fun findResource(annotation: NativeAnnotation?): String? = null
        override fun createImageResource(annotation: NativeAnnotation?, image: com.pspdfkit.internal.jni.NativeImage?): String? =
            (annotation as? PdfBoxAnnotation)?.takeIf { image?.data != null }?.let { annotationManager.setImage(it, image!!) }
    }

    override fun getResourceManager(): NativeResourceManager = resourceManager

    override fun hasUnsavedChanges() = synchronized(this) { modified }

    override fun save(options: NativeDocumentSaveOptions?): NativeResult = synchronized(this) {
        if (file == null) return NativeResult(true, "The document was not opened from a file.")
        // pdfbox reads the opened file while it writes, so the new file is written beside it and
        // then moved over it.
        writeTo(file, options, options?.incremental == true)
    }

    override fun saveAs(path: String, options: NativeDocumentSaveOptions?): NativeResult = synchronized(this) {
        writeTo(File(path), options, false)
    }

    override fun saveToDataSink(sink: NativeDataSink, options: NativeDocumentSaveOptions?): NativeResult = synchronized(this) {
        try {
            val bytes = java.io.ByteArrayOutputStream().also { write(it, options, false) }.toByteArray()
            var offset = 0
            while (offset < bytes.size) {
                val end = minOf(bytes.size, offset + 65536)
                if (!sink.writeData(bytes.copyOfRange(offset, end))) return NativeResult(true, "The data sink refused the data.")
                offset = end
            }
            if (!sink.finish()) return NativeResult(true, "The data sink could not be finished.")
            modified = false
            NativeResult(false, null)
        } catch (e: IOException) {
            NativeResult(true, e.message ?: e.toString())
        }
    }

    /**
     * Writes the document: its changes after its file's bytes, or the whole of it under the
     * numbers that it was read with. pdfbox encrypts what it writes in place, so with passwords a
     * copy of the document is encrypted and written, not the document. An encrypted document saved
     * without passwords keeps its encryption, which pdfbox can only make anew with them: its
     * changes are appended to its file, encrypted with its key.
     */
    private fun write(out: OutputStream, options: NativeDocumentSaveOptions?, incremental: Boolean) {
        if (options?.applyRedactions == true) {
            for (pageIndex in 0 until document.numberOfPages) {
                if (applyRedactions(document, document.getPage(pageIndex))) {
                    markPageUpdated(pageIndex)
                    invalidateText(pageIndex)
                }
            }
        }
        val security = options?.securityOptions
        when {
            security != null -> PDDocument.load(java.io.ByteArrayOutputStream().also { document.saveDecrypted(it) }.toByteArray()).use { copy ->
                val policy = protectionOf(security)
                policy.encryptionKeyLength = 128
                copy.protect(policy)
                copy.saveKeepingNumbers(out)
            }
            document.isEncrypted -> document.saveIncrementalKeepingText(out)
            incremental && options?.applyRedactions != true -> document.saveIncremental(out)
            else -> document.saveKeepingNumbers(out)
        }
    }

    private fun writeTo(target: File, options: NativeDocumentSaveOptions?, incremental: Boolean): NativeResult {
        val temp = File(target.absoluteFile.parentFile, ".${target.name}.saving")
        return try {
            FileOutputStream(temp).use { out -> write(out, options, incremental) }
            if (!temp.renameTo(target)) {
                temp.copyTo(target, overwrite = true)
                temp.delete()
            }
            modified = false
            NativeResult(false, null)
        } catch (e: IOException) {
            temp.delete()
            NativeResult(true, e.message ?: e.toString())
        }
    }

    override fun close() = synchronized(this) { document.close() }

    override fun _djinni_private_destroy() = close()
}

/**
 * Writes the whole document under the object numbers that it was read with, as the engine does:
 * annotations are known by their numbers, which a reopened copy must give them again. Objects
 * that have none yet, or that are no dictionary or array, are numbered after the highest. pdfbox's
 * writer skips the objects that it knows a number of unless they are marked as changed: they are
 * marked while it writes.
 */
internal fun PDDocument.saveKeepingNumbers(out: OutputStream) {
    val document = document
    val marked = ArrayList<Pair<COSUpdateInfo, Boolean>>()
    fun mark(value: COSUpdateInfo) {
        marked.add(value to value.isNeedToBeUpdated)
        value.isNeedToBeUpdated = true
    }
    val writer = object : COSWriter(out) {
        init {
            var highest = document.highestXRefObjectNumber
            for (key in document.xrefTable.keys) {
                val reference = document.getObjectFromPool(key)
                val value = reference.`object`
                if (value is COSUpdateInfo) {
                    objectKeys[value] = key
                    mark(value)
                    mark(reference)
                }
                highest = maxOf(highest, key.number)
            }
            number = highest
        }
    }
    try {
        writer.use { it.write(this) }
    } finally {
        for ((value, wasMarked) in marked) value.isNeedToBeUpdated = wasMarked
    }
}

/**
 * Appends the document's changes to the bytes that it was read from, encrypted with its key.
 * pdfbox's writer encrypts the strings and streams that it writes in place: they get their text
 * back once written, so that the document reads on as before.
 */
internal fun PDDocument.saveIncrementalKeepingText(out: OutputStream) {
    val source = PDDocument::class.java.getDeclaredField("pdfSource").apply { isAccessible = true }.get(this) as RandomAccessRead
    val writer = object : COSWriter(out, source) {
        override fun visitFromString(obj: COSString): Any? {
            val text = obj.bytes
            return try {
                super.visitFromString(obj)
            } finally {
                obj.setValue(text)
            }
        }

        override fun visitFromStream(obj: COSStream): Any? {
            val raw = obj.createRawInputStream().use { it.readBytes() }
            return try {
                super.visitFromStream(obj)
            } finally {
                obj.createRawOutputStream().use { it.write(raw) }
            }
        }
    }
    writer.use { it.write(this) }
}

/**
 * Writes the whole document without its encryption, for a copy that the stand-in reads back
 * itself: pdfbox can't encrypt it anew without its passwords. The document keeps its encryption.
 */
internal fun PDDocument.saveDecrypted(out: OutputStream) {
    val trailer = document.trailer
    val encrypt = trailer.getItem(COSName.ENCRYPT)
    val removed = isAllSecurityToBeRemoved
    isAllSecurityToBeRemoved = true
    try {
        saveKeepingNumbers(out)
    } finally {
        isAllSecurityToBeRemoved = removed
        if (encrypt != null) trailer.setItem(COSName.ENCRYPT, encrypt)
    }
}

/** The encryption that the security options ask for: their passwords, and what they let a reader do. */
internal fun protectionOf(security: NativeDocumentSecurityOptions) = StandardProtectionPolicy(
    security.ownerPassword ?: security.userPassword ?: "", security.userPassword ?: "",
    AccessPermission().apply {
        val granted = security.permissions
        setCanPrint(NativeDocumentPermissions.PRINTING in granted)
        setCanPrintFaithful(NativeDocumentPermissions.PRINT_HIGH_QUALITY in granted)
        setCanModify(NativeDocumentPermissions.MODIFICATION in granted)
        setCanExtractContent(NativeDocumentPermissions.EXTRACT in granted)
        setCanExtractForAccessibility(NativeDocumentPermissions.EXTRACT_ACCESSIBILITY in granted)
        setCanModifyAnnotations(NativeDocumentPermissions.ANNOTATIONS_AND_FORMS in granted)
        setCanFillInForm(NativeDocumentPermissions.FILL_FORMS in granted)
        setCanAssembleDocument(NativeDocumentPermissions.ASSEMBLE in granted)
    })

/**
 * pdfbox-android draws no blend mode: here a fill in a Multiply graphics state or group (a highlight's) is
 * multiplied with what lies under it, so the text shows through. pdfbox fills with the paint given to drawPage.
 * Its pages leave out what the renderer's annotation filter leaves out, as PDFRenderer's own drawer does.
 */
private class MultiplyingRenderer(document: PDDocument) : PDFRenderer(document) {
    override fun createPageDrawer(parameters: PageDrawerParameters): PageDrawer = object : PageDrawer(parameters) {
        private var paint: Paint? = null
        private var multiplying = false
        override fun drawPage(paint: Paint, canvas: Canvas, pageSize: PDRectangle) {
            this.paint = paint
            super.drawPage(paint, canvas, pageSize)
        }
        override fun showTransparencyGroup(group: PDTransparencyGroup) {
            val outer = multiplying
            multiplying = outer || graphicsState.blendMode == BlendMode.MULTIPLY
            try { super.showTransparencyGroup(group) } finally { multiplying = outer }
        }
        override fun fillPath(windingRule: Path.FillType) {
            if (multiplying || graphicsState.blendMode == BlendMode.MULTIPLY) {
                if (Build.VERSION.SDK_INT >= 29) paint?.blendMode = android.graphics.BlendMode.MULTIPLY else paint?.xfermode = PorterDuffXfermode(PorterDuff.Mode.MULTIPLY)
            }
            try { super.fillPath(windingRule) } finally { paint?.xfermode = null }
        }
    }.also { it.annotationFilter = annotationsFilter }
}

/** A paint that turns what is drawn through it grey or inverts it; null when neither is asked for. */
internal fun colorFilterOf(grayscale: Boolean, invert: Boolean): Paint? {
    if (!grayscale && !invert) return null
    val matrix = ColorMatrix()
    if (grayscale) matrix.setSaturation(0f)
    if (invert) matrix.postConcat(ColorMatrix(floatArrayOf(-1f, 0f, 0f, 0f, 255f, 0f, -1f, 0f, 0f, 255f, 0f, 0f, -1f, 0f, 255f, 0f, 0f, 0f, 1f, 0f)))
    return Paint().apply { colorFilter = ColorMatrixColorFilter(matrix) }
}

/** A page's text with, for each character, the rectangle that it covers (null for added separators). */
internal class PageText(val text: String, private val charRects: List<RectF?>) {
    /** The rectangles of the characters in the range, one for each run on a line. */
    fun rects(start: Int, length: Int): ArrayList<RectF> {
        val rects = ArrayList<RectF>()
        for (i in maxOf(0, start) until minOf(charRects.size, start + length)) {
            val rect = charRects[i] ?: continue
            val last = rects.lastOrNull()
            if (last != null && Math.abs(last.bottom - rect.bottom) < rect.top - rect.bottom) {
                last.left = minOf(last.left, rect.left)
                last.right = maxOf(last.right, rect.right)
                last.top = maxOf(last.top, rect.top)
                last.bottom = minOf(last.bottom, rect.bottom)
            } else {
                rects.add(RectF(rect))
            }
        }
        return rects
    }
}

/**
 * The PDF rectangle of a glyph: from its font's descent to its ascent at its size (pdfbox's glyph height is lower),
 * from the font's bounding box where its descriptor gives none.
 */
internal fun glyphRect(position: TextPosition): RectF {
    val baseline = position.pageHeight - position.yDirAdj
    val descriptor = position.font?.fontDescriptor
    val box = try { position.font?.boundingBox } catch (e: IOException) { null }
    val ascent = (descriptor?.ascent?.takeIf { it > 0 } ?: box?.upperRightY?.takeIf { it > 0 })?.let { it / 1000 * position.fontSizeInPt } ?: position.heightDir
    val descent = (descriptor?.descent?.takeIf { it < 0 } ?: box?.lowerLeftY ?: 0f) / 1000 * position.fontSizeInPt
    return RectF(position.xDirAdj, baseline + ascent, position.xDirAdj + position.widthDirAdj, baseline + minOf(descent, 0f))
}

/** Collects the text of the pages it strips with the PDF rectangle of each character. */
private class PageTextStripper : PDFTextStripper() {
    val text = StringBuilder()
    val rects = ArrayList<RectF?>()

    override fun writeString(string: String, textPositions: MutableList<TextPosition>) {
        for (position in textPositions) {
            val unicode = position.unicode ?: continue
            val rect = glyphRect(position)
            for (c in unicode) {
                text.append(c)
                rects.add(rect)
            }
        }
    }

    override fun writeWordSeparator() {
        text.append(' ')
        rects.add(null)
    }

    override fun writeLineSeparator() {
        text.append('\n')
        rects.add(null)
    }
}
