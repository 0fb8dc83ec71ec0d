/*
 * Stand-in for the native document engine (see Engine.kt): the processor, which generates a new
 * document from a configuration with pdfbox-android: a copy of the source document (or an empty
 * one) with the configured pages inserted, its annotations kept, flattened or removed. The document
 * editor makes its new pages here too, and a print writes its copy of the document's pages.
 */
package engine

import android.graphics.Bitmap
import android.graphics.Color
import com.pspdfkit.internal.jni.NativeDataSink
import com.pspdfkit.internal.jni.NativeDocument
import com.pspdfkit.internal.jni.NativeDocumentPermissions
import com.pspdfkit.internal.jni.NativeNewPageConfiguration
import com.pspdfkit.internal.jni.NativePageCache
import com.pspdfkit.internal.jni.NativePageRenderingConfig
import com.pspdfkit.internal.jni.NativePageRenderingFlags
import com.pspdfkit.internal.jni.NativePrintConfiguration
import com.pspdfkit.internal.jni.NativeProcessOperation
import com.pspdfkit.internal.jni.NativeProcessorConfiguration
import com.pspdfkit.internal.jni.NativeProcessorDelegate
import com.pspdfkit.internal.jni.NativeProcessorErrorType
import com.tom_roush.pdfbox.cos.COSName
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import com.tom_roush.pdfbox.pdmodel.graphics.image.LosslessFactory
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.EnumSet
import kotlin.math.roundToInt
import kotlin.concurrent.thread

internal object PdfBoxProcessor {
    /** A copy of the engine document as it is now, unsaved changes included (not encrypted: the stand-in reads it itself). */
    fun snapshot(document: NativeDocument): PDDocument {
        val source = document as? PdfBoxDocument ?: throw IOException("Not a document of this engine.")
        val bytes = synchronized(source) { ByteArrayOutputStream().also { source.document.saveDecrypted(it) }.toByteArray() }
        return PDDocument.load(bytes)
    }

    /**
     * Makes the configured page in [target]: a copy of the source page (from a snapshot that
     * [sources] keeps per source document), or an empty page of the size and colour; then draws
     * the images into their rects. The page is not yet in the page tree.
     */
    fun newPage(target: PDDocument, configuration: NativeNewPageConfiguration, sources: MutableMap<NativeDocument, PDDocument>): PDPage {
        val source = configuration.sourceDocument
        val page = if (source != null) {
            val from = sources.getOrPut(source) { snapshot(source) }
            val copy = target.importPage(from.getPage(configuration.sourcePageIndex))
            target.pages.remove(copy)
            copy.rotation = ((copy.rotation + configuration.rotation) % 360 + 360) % 360
            copy
        } else {
            val size = configuration.pageSize
            PDPage(PDRectangle(size.width, size.height)).also { page ->
                page.rotation = configuration.rotation
                val color = configuration.backgroundColor
                if (color != null && color != Color.WHITE) {
                    PDPageContentStream(target, page).use { stream ->
                        stream.setNonStrokingColor(Color.red(color), Color.green(color), Color.blue(color))
                        stream.addRect(0f, 0f, size.width, size.height)
                        stream.fill()
                    }
                }
            }
        }
        if (configuration.images.isNotEmpty()) {
            PDPageContentStream(target, page, PDPageContentStream.AppendMode.APPEND, true, true).use { stream ->
                configuration.images.forEachIndexed { i, image ->
                    val rect = configuration.imageRects[i]
                    stream.drawImage(
                        LosslessFactory.createFromImage(target, image),
                        rect.left, minOf(rect.top, rect.bottom), rect.right - rect.left, Math.abs(rect.top - rect.bottom),
                    )
                }
            }
        }
        return page
    }

    fun insert(document: PDDocument, page: PDPage, index: Int) {
        val pages = document.pages
        if (index >= pages.count) pages.add(page) else pages.insertBefore(page, pages.get(index.coerceAtLeast(0)))
    }

    /**
     * Keeps the annotations (EMBED), removes them (REMOVE), or draws those that show into the page
     * content and removes them (FLATTEN; PRINT draws those that print). Form fields go with their
     * widgets: the form is dropped unless the annotations are kept.
     */
    internal fun processAnnotations(document: PDDocument, operation: NativeProcessOperation?) {
        if (operation == null || operation == NativeProcessOperation.EMBED) return
        val copy = PdfBoxDocument(document, null, null)
        for (pageIndex in 0 until document.numberOfPages) {
            for (annotation in copy.annotationManager.getAnnotations(pageIndex)) {
                val pdfAnnotation = (annotation as PdfBoxAnnotation).annotation
                val shows = !pdfAnnotation.isHidden && !pdfAnnotation.isNoView && pdfAnnotation.normalAppearanceStream != null
                val draw = when (operation) {
                    NativeProcessOperation.FLATTEN -> shows
                    NativeProcessOperation.PRINT -> shows && pdfAnnotation.isPrinted
                    else -> false
                }
                if (!draw || Engine.flatten(annotation).hasError) copy.annotationManager.removeAnnotation(annotation)
            }
        }
        document.documentCatalog.cosObject.removeItem(COSName.ACRO_FORM)
    }

    fun generate(configuration: NativeProcessorConfiguration, outputPath: String, delegate: NativeProcessorDelegate) {
        val sources = HashMap<NativeDocument, PDDocument>()
        val target = File(outputPath)
        val temp = File(target.absoluteFile.parentFile, ".${target.name}.processing")
        try {
            val document = configuration.sourceDocument?.let(::snapshot) ?: PDDocument()
            document.use {
                val pages = configuration.newPages
                pages.forEachIndexed { i, page ->
                    if (delegate.isCanceled) {
                        delegate.error(NativeProcessorErrorType.CANCELED, "Processing was canceled.")
                        delegate.completion(false, "Processing was canceled.")
                        return
                    }
                    insert(document, newPage(document, page, sources), configuration.newPageIndexes[i])
                    delegate.progress(i + 1, pages.size)
                }
                processAnnotations(document, configuration.annotationProcessing)
                FileOutputStream(temp).use { out -> document.save(out) }
            }
            if (!temp.renameTo(target)) {
                temp.copyTo(target, overwrite = true)
                temp.delete()
            }
            delegate.completion(true, null)
        } catch (e: IOException) {
            temp.delete()
            val message = e.message ?: e.toString()
            delegate.error(NativeProcessorErrorType.IO, message)
            delegate.completion(false, message)
        } finally {
            sources.values.forEach { it.close() }
        }
    }

    /**
     * A print: the pages to print, with the annotations that print, drawn as images at the
     * configuration's density (in grey when monochrome), each fitted and centred on a sheet of the
     * paper's size (the page's own size without one), written to the sink on a thread of its own.
     * A document whose permissions forbid printing is refused. The stand-in keeps no cached pages.
     */
    fun print(configuration: NativePrintConfiguration, delegate: NativeProcessorDelegate, sink: NativeDataSink) = thread(name = "print") {
        val print = configuration as PdfBoxPrintConfiguration
        try {
            if (NativeDocumentPermissions.PRINTING !in print.document.permissions) throw IOException("The document's permissions forbid printing.")
            snapshot(print.document).use { copy ->
                processAnnotations(copy, NativeProcessOperation.PRINT)
                val pages = PdfBoxDocument(copy, null, null)
                PDDocument().use { printed ->
                    for (i in 0 until copy.numberOfPages) {
                        if (i !in print.pages) continue
                        if (delegate.isCanceled) {
                            delegate.error(NativeProcessorErrorType.CANCELED, "Printing was canceled.")
                            return@thread
                        }
                        printed.addPage(sheet(printed, pages, i, print))
                    }
                    val bytes = ByteArrayOutputStream().also { printed.save(it) }.toByteArray()
                    if (!sink.writeData(bytes) || !sink.finish()) throw IOException("The print output could not be written.")
                }
            }
            delegate.completion(true, null)
        } catch (e: IOException) {
            delegate.error(NativeProcessorErrorType.IO, e.message ?: e.toString())
        }
    }

    /** A sheet of the paper with the page drawn on it as an image at the print's density. */
    private fun sheet(printed: PDDocument, pages: PdfBoxDocument, pageIndex: Int, print: PdfBoxPrintConfiguration): PDPage {
        val info = pages.getPageInfo(pageIndex) ?: throw IOException("No page $pageIndex.")
        val pageWidth = if (info.rotation % 2 == 1) info.size.height else info.size.width
        val pageHeight = if (info.rotation % 2 == 1) info.size.width else info.size.height
        val paperWidth = if (print.paperWidth > 0) print.paperWidth.toFloat() else pageWidth
        val paperHeight = if (print.paperHeight > 0) print.paperHeight.toFloat() else pageHeight
        val scale = minOf(paperWidth / pageWidth, paperHeight / pageHeight)
        val dpi = if (print.dpi > 0) print.dpi else 72
        val bitmap = Bitmap.createBitmap(
            maxOf(1, (pageWidth * scale * dpi / 72).roundToInt()), maxOf(1, (pageHeight * scale * dpi / 72).roundToInt()), Bitmap.Config.ARGB_8888,
        )
        val flags = EnumSet.of(NativePageRenderingFlags.RENDER_ANNOTATIONS)
        if (print.inGrey) flags.add(NativePageRenderingFlags.RENDER_GRAYSCALE)
        val result = pages.renderPage(pageIndex, bitmap, bitmap.width, bitmap.height, 0, 0, NativePageRenderingConfig(Color.WHITE, null, ArrayList(), ArrayList(), 0, flags))
        if (result.hasError) throw IOException("Page $pageIndex could not be drawn: ${result.error}")
        val sheet = PDPage(PDRectangle(paperWidth, paperHeight))
        PDPageContentStream(printed, sheet).use {
            it.drawImage(LosslessFactory.createFromImage(printed, bitmap), (paperWidth - pageWidth * scale) / 2, (paperHeight - pageHeight * scale) / 2, pageWidth * scale, pageHeight * scale)
        }
        bitmap.recycle()
        return sheet
    }
}

/** What a print writes: the pages, the paper's size in points, the density in dots an inch, and whether in grey. */
class PdfBoxPrintConfiguration(val document: NativeDocument) : NativePrintConfiguration.CppProxy() {
    var pages: Set<Int> = emptySet()
    var paperWidth = 0
    var paperHeight = 0
    var dpi = 0
    var inGrey = false

    override fun _djinni_private_destroy() {}
    override fun setPagesToPrint(pages: HashSet<Int>) { this.pages = HashSet(pages) }
    override fun setMediaSize(width: Int, height: Int) {
        paperWidth = width
        paperHeight = height
    }
    override fun setDensity(densityDpi: Int) { dpi = densityDpi }
    override fun setMonochrome(monochrome: Boolean) { inGrey = monochrome }
    override fun setPreview(preview: Boolean) {}
    override fun setCache(cache: NativePageCache?) {}
}
