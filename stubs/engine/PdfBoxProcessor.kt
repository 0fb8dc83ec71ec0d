/*
 * Stand-in for the native document engine (see Engine.kt): the processor, which generates a new
 * document from a configuration with pdfbox-android: a copy of the source document (or an empty
 * one) with the configured pages inserted, its annotations kept, flattened or removed. The document
 * editor makes its new pages here too, and a print writes its copy of the document's pages.
 */
package engine

import android.graphics.Color
import com.pspdfkit.internal.jni.NativeDataSink
import com.pspdfkit.internal.jni.NativeDocument
import com.pspdfkit.internal.jni.NativeNewPageConfiguration
import com.pspdfkit.internal.jni.NativePageCache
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
import kotlin.concurrent.thread

internal object PdfBoxProcessor {
    /** A copy of the engine document as it is now, unsaved changes included. */
    fun snapshot(document: NativeDocument): PDDocument {
        val source = document as? PdfBoxDocument ?: throw IOException("Not a document of this engine.")
        val bytes = synchronized(source) { ByteArrayOutputStream().also { source.document.save(it) }.toByteArray() }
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
     * A print: a copy of the document with the pages to print, the annotations that print drawn
     * into them, written to the sink on a thread of its own. The pages are copied as they are: the
     * paper size, density, colour mode and page cache of the configuration change nothing here.
     */
    fun print(configuration: NativePrintConfiguration, delegate: NativeProcessorDelegate, sink: NativeDataSink) = thread(name = "print") {
        val print = configuration as PdfBoxPrintConfiguration
        try {
            snapshot(print.document).use { copy ->
                for (i in copy.numberOfPages - 1 downTo 0) if (i !in print.pages) copy.removePage(i)
                processAnnotations(copy, NativeProcessOperation.PRINT)
                if (delegate.isCanceled) {
                    delegate.error(NativeProcessorErrorType.CANCELED, "Printing was canceled.")
                    return@thread
                }
                val bytes = ByteArrayOutputStream().also { copy.save(it) }.toByteArray()
                if (!sink.writeData(bytes) || !sink.finish()) throw IOException("The print output could not be written.")
            }
            delegate.completion(true, null)
        } catch (e: IOException) {
            delegate.error(NativeProcessorErrorType.IO, e.message ?: e.toString())
        }
    }
}

class PdfBoxPrintConfiguration(val document: NativeDocument) : NativePrintConfiguration.CppProxy() {
    var pages: Set<Int> = emptySet()

    override fun _djinni_private_destroy() {}
    override fun setPagesToPrint(pages: HashSet<Int>) { this.pages = HashSet(pages) }
    override fun setMediaSize(width: Int, height: Int) {}
    override fun setDensity(densityDpi: Int) {}
    override fun setMonochrome(monochrome: Boolean) {}
    override fun setPreview(preview: Boolean) {}
    override fun setCache(cache: NativePageCache?) {}
}
