/*
 * Stand-in for the native document engine (the C++ library behind the com.pspdfkit.internal.jni
 * classes), which is not here. The jni types that the SDK calls are abstract classes; their static
 * entry points (where the engine's native functions begin) call this object, and the classes in
 * this folder extend their CppProxy (the engine's side of each type) on pdfbox-android. Where
 * pdfbox has no counterpart the stand-in answers plainly (no result). Its licence part refuses
 * every feature.
 */
package engine

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import com.pspdfkit.internal.jni.NativeAnnotation
import com.pspdfkit.internal.jni.NativeAnnotationRenderingConfig
import com.pspdfkit.internal.jni.NativeDataDescriptor
import com.pspdfkit.internal.jni.NativeDataProvider
import com.pspdfkit.internal.jni.NativeDocument
import com.pspdfkit.internal.jni.NativeDocumentOpenResult
import com.pspdfkit.internal.jni.NativeLicense
import com.pspdfkit.internal.jni.NativeLicenseFeatures
import com.pspdfkit.internal.jni.NativeMeasurementScale
import com.pspdfkit.internal.jni.NativePageCache
import com.pspdfkit.internal.jni.NativePlatformLogger
import com.pspdfkit.internal.jni.NativeRenderResult
import com.pspdfkit.internal.jni.NativeRenderResultError
import com.pspdfkit.internal.jni.NativeResult
import com.pspdfkit.internal.jni.NativeSignatureFeatureAvailability
import com.pspdfkit.internal.jni.NativeTextComparisonErrorType
import com.pspdfkit.internal.jni.NativeTextComparisonOptions
import com.pspdfkit.internal.jni.NativeTextComparisonPagePair
import com.pspdfkit.internal.jni.NativeTextComparisonResult
import com.pspdfkit.internal.jni.NativeUnitFrom
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.cos.COSArray
import com.tom_roush.pdfbox.cos.COSName
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import com.tom_roush.pdfbox.pdmodel.encryption.InvalidPasswordException
import com.tom_roush.pdfbox.pdmodel.graphics.image.JPEGFactory
import com.tom_roush.pdfbox.pdmodel.graphics.image.LosslessFactory
import com.tom_roush.pdfbox.rendering.PDFRenderer
import com.tom_roush.pdfbox.rendering.PageDrawer
import com.tom_roush.pdfbox.rendering.PageDrawerParameters
import com.tom_roush.pdfbox.util.Matrix
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.util.EnumSet

object Engine {
    /** Loads the engine: pdfbox reads its fonts, glyph lists and cmaps from the app's assets. */
    @JvmStatic
    fun init(context: Context) {
        if (!PDFBoxResourceLoader.isReady()) PDFBoxResourceLoader.init(context.applicationContext ?: context)
    }

    @JvmStatic
    fun open(source: NativeDataDescriptor): NativeDocumentOpenResult {
        val password = source.password ?: ""
        return try {
            val file = source.filePath?.let(::File)
            val document = when {
                source.data != null -> PDDocument.load(source.data, password)
                file != null -> PDDocument.load(file, password)
                source.dataProvider != null -> PDDocument.load(readAll(source.dataProvider), password)
                else -> throw IOException("No document source given.")
            }
            NativeDocumentOpenResult(PdfBoxDocument(document, file, source.uid), false, false, null)
        } catch (e: InvalidPasswordException) {
            NativeDocumentOpenResult(null, true, true, e.message)
        } catch (e: IOException) {
            NativeDocumentOpenResult(null, true, false, e.message ?: e.toString())
        }
    }

    private fun readAll(provider: NativeDataProvider): ByteArray {
        val out = ByteArrayOutputStream()
        var offset = 0L
        val size = provider.size
        while (offset < size) {
            val chunk = provider.read(minOf(65536L, size - offset), offset)
            if (chunk == null || chunk.isEmpty()) break
            out.write(chunk)
            offset += chunk.size
        }
        return out.toByteArray()
    }

    @JvmStatic
    fun stringToPdfDate(pdfDate: String?): java.util.Date? =
        pdfDate?.let { com.tom_roush.pdfbox.util.DateConverter.toCalendar(it)?.time }

    @JvmStatic
    fun pdfDateToString(date: java.util.Date): String =
        com.tom_roush.pdfbox.util.DateConverter.toString(java.util.Calendar.getInstance().apply { time = date })

    /** Where the engine's log messages go; the SDK sets it when it loads the engine. */
    @JvmStatic
    var platformLogger: NativePlatformLogger? = null

    /** Text comparison is a licence feature, and the licence grants none. */
    @JvmStatic
    fun compareText(
        original: NativeDocument?,
        changed: NativeDocument?,
        pagePairs: ArrayList<NativeTextComparisonPagePair>?,
        options: NativeTextComparisonOptions?,
    ) = NativeTextComparisonResult(NativeTextComparisonErrorType.MISSING_LICENSE, "Text comparison is not licensed.", ArrayList())

    /** Draws the annotation's appearance into the page content and removes the annotation. */
    @JvmStatic
    fun flatten(annotation: NativeAnnotation): NativeResult {
        val wrapper = annotation as? PdfBoxAnnotation ?: return NativeResult(true, "Not an annotation of this engine.")
        val owner = wrapper.owner
        return synchronized(owner) {
            val appearance = wrapper.annotation.normalAppearanceStream ?: return NativeResult(true, "The annotation has no appearance.")
            val box = wrapper.annotation.rectangle
            // The form's box, through its matrix, is fitted to the annotation's rectangle.
            val bbox = appearance.bBox ?: box
            val corners = listOf(bbox.lowerLeftX to bbox.lowerLeftY, bbox.upperRightX to bbox.lowerLeftY, bbox.lowerLeftX to bbox.upperRightY, bbox.upperRightX to bbox.upperRightY)
                .map { (x, y) -> appearance.matrix.transformPoint(x, y) }
            val left = corners.minOf { it.x }
            val bottom = corners.minOf { it.y }
            val scaleX = box.width / (corners.maxOf { it.x } - left)
            val scaleY = box.height / (corners.maxOf { it.y } - bottom)
            val page = owner.document.getPage(wrapper.pageIndex)
            try {
                PDPageContentStream(owner.document, page, PDPageContentStream.AppendMode.APPEND, true, true).use { stream ->
                    stream.saveGraphicsState()
                    stream.transform(Matrix(scaleX, 0f, 0f, scaleY, box.lowerLeftX - left * scaleX, box.lowerLeftY - bottom * scaleY))
                    stream.drawForm(appearance)
                    stream.restoreGraphicsState()
                }
            } catch (e: IOException) {
                return NativeResult(true, e.message ?: e.toString())
            }
            owner.annotationManager.removeAnnotation(wrapper)
            owner.invalidateText(wrapper.pageIndex)
            NativeResult(false, null)
        }
    }

    /** A page length in points, in the scale's page unit and then in its real unit, per power. */
    private fun scaled(points: Double, scale: NativeMeasurementScale, power: Int): Double {
        val perPoint = when (scale.unitFrom) {
            NativeUnitFrom.IN -> 1.0 / 72
            NativeUnitFrom.MM -> 25.4 / 72
            NativeUnitFrom.CM -> 2.54 / 72
            else -> 1.0
        }
        return points * Math.pow(perPoint * scale.to / scale.from, power.toDouble())
    }

    /** The length of the line through the points, in the scale's unit. */
    @JvmStatic
    fun measurementDistance(points: List<PointF>, scale: NativeMeasurementScale) =
        scaled(points.zipWithNext { a, b -> Math.hypot((b.x - a.x).toDouble(), (b.y - a.y).toDouble()) }.sum(), scale, 1)

    /** The area of the polygon through the points (shoelace formula), in the scale's unit squared. */
    @JvmStatic
    fun measurementArea(points: List<PointF>, scale: NativeMeasurementScale): Double {
        val twice = points.indices.sumOf { i ->
            val a = points[i]
            val b = points[(i + 1) % points.size]
            a.x.toDouble() * b.y - b.x.toDouble() * a.y
        }
        return scaled(Math.abs(twice) / 2, scale, 2)
    }

    /** The area of the ellipse in a width x height box, in the scale's unit squared. */
    @JvmStatic
    fun measurementCircularArea(width: Double, height: Double, scale: NativeMeasurementScale) =
        scaled(Math.PI * width / 2 * height / 2, scale, 2)

    /** Draws the annotation alone: on a page of its own box that holds only it, on transparent paper. */
    @JvmStatic
    fun drawAnnotation(annotation: NativeAnnotation, bitmap: Bitmap, x: Int, y: Int, width: Int, height: Int, config: NativeAnnotationRenderingConfig?): NativeRenderResult {
        val wrapper = annotation as? PdfBoxAnnotation ?: return NativeRenderResult(true, NativeRenderResultError.UNKNOWN)
        return synchronized(wrapper.owner) {
            val box = wrapper.annotation.rectangle ?: return NativeRenderResult(true, NativeRenderResultError.UNKNOWN)
            PDDocument().use { single ->
                val page = PDPage(PDRectangle(box.lowerLeftX, box.lowerLeftY, box.width, box.height))
                page.cosObject.setItem(COSName.ANNOTS, COSArray().apply { add(wrapper.annotation.cosObject) })
                single.addPage(page)
                keepingBoxes(listOf(wrapper.annotation)) { drawPage(single, 0, bitmap, x, y, width / box.width, height / box.height, config) }
            }
        }
    }

    /** Draws a page of an appearance stream document that the data provider holds. */
    @JvmStatic
    fun drawRawAPStream(
        dataProvider: NativeDataProvider,
        pageIndex: Int,
        boundingBox: RectF,
        bitmap: Bitmap,
        x: Int,
        y: Int,
        width: Int,
        height: Int,
        config: NativeAnnotationRenderingConfig?,
    ): NativeRenderResult = try {
        PDDocument.load(readAll(dataProvider)).use { document ->
            val box = document.getPage(pageIndex).cropBox
            drawPage(document, pageIndex, bitmap, x, y, width / box.width, height / box.height, config)
        }
    } catch (e: IOException) {
        NativeRenderResult(true, NativeRenderResultError.UNKNOWN)
    }

    private fun drawPage(document: PDDocument, pageIndex: Int, bitmap: Bitmap, x: Int, y: Int, scaleX: Float, scaleY: Float, config: NativeAnnotationRenderingConfig?): NativeRenderResult {
        val canvas = Canvas(bitmap)
        val filter = colorFilterOf(config?.grayscale == true, config?.invertColors == true)
        val layer = if (filter != null) canvas.saveLayer(null, filter) else -1
        canvas.translate(x.toFloat(), y.toFloat())
        return try {
            ContentRenderer(document).renderPageToGraphics(pageIndex, Paint().apply { color = Color.TRANSPARENT }, canvas, scaleX, scaleY)
            NativeRenderResult(false, null)
        } catch (e: IOException) {
            NativeRenderResult(true, NativeRenderResultError.UNKNOWN)
        } finally {
            // pdfbox leaves saves of its own on the canvas: the layer is restored by its count.
            if (layer >= 0) canvas.restoreToCount(layer)
        }
    }

    /**
     * Makes a one-page PDF whose page is the size of the image (a pixel a point) and shows it.
     * JPEG data is embedded as it is; PNG is decoded and stored losslessly.
     */
    @JvmStatic
    fun imageToPdf(image: ByteArray): ByteArray {
        val bitmap = BitmapFactory.decodeByteArray(image, 0, image.size)
            ?: throw IOException("The data is not a JPEG or PNG image.")
        PDDocument().use { document ->
            val isJpeg = image.size > 2 && image[0] == 0xFF.toByte() && image[1] == 0xD8.toByte()
            val xObject = if (isJpeg) JPEGFactory.createFromByteArray(document, image)
            else LosslessFactory.createFromImage(document, bitmap)
            val width = bitmap.width.toFloat()
            val height = bitmap.height.toFloat()
            val page = PDPage(PDRectangle(width, height))
            document.addPage(page)
            PDPageContentStream(document, page).use { it.drawImage(xObject, 0f, 0f, width, height) }
            val out = ByteArrayOutputStream()
            document.save(out)
            return out.toByteArray()
        }
    }

    /** The stand-in runs in the JVM and writes no crash dumps; it keeps the folder that it is given. */
    @JvmStatic
    var nativeCrashPath: String? = null

    @JvmStatic
    fun createDocumentEditor(document: com.pspdfkit.internal.jni.NativeDocument?): com.pspdfkit.internal.jni.NativeDocumentEditor =
        PdfBoxDocumentEditor(document as PdfBoxDocument?)

    @JvmStatic
    fun createContentEditor(document: com.pspdfkit.internal.jni.NativeDocument): com.pspdfkit.internal.jni.NativeContentEditor =
        PdfBoxContentEditor(document as PdfBoxDocument)

    @JvmStatic
    fun process(configuration: com.pspdfkit.internal.jni.NativeProcessorConfiguration, outputPath: String, delegate: com.pspdfkit.internal.jni.NativeProcessorDelegate) =
        PdfBoxProcessor.generate(configuration, outputPath, delegate)

    /** "1.5" or "1,5", "3/4", or "1 3/4"; null when the text is none of these. */
    @JvmStatic
    fun parseNumber(text: String): Double? {
        fun part(s: String): Double? = if ('/' in s) {
            val (numerator, denominator) = s.split('/').map { it.replace(',', '.').toDoubleOrNull() ?: return null }.takeIf { it.size == 2 } ?: return null
            if (denominator == 0.0) null else numerator / denominator
        } else s.replace(',', '.').toDoubleOrNull()
        val parts = text.trim().split(Regex("\\s+"))
        return when (parts.size) {
            1 -> part(parts[0])
            2 -> if ('/' in parts[0] || '/' !in parts[1]) null else part(parts[1])?.let { fraction -> part(parts[0])?.plus(fraction) }
            else -> null
        }
    }

    @JvmStatic
    fun createEmbeddedFiles(document: com.pspdfkit.internal.jni.NativeDocument): com.pspdfkit.internal.jni.NativeEmbeddedFiles =
        PdfBoxEmbeddedFiles(document)

    @JvmStatic
    fun createDocumentMetadata(document: com.pspdfkit.internal.jni.NativeDocument): com.pspdfkit.internal.jni.NativeDocumentMetadata =
        PdfBoxDocumentMetadata(document)

    @JvmStatic
    fun pdfString(value: String): com.pspdfkit.internal.jni.NativePDFObject = PdfBoxString(value)

    @JvmStatic
    fun createPrintConfiguration(document: com.pspdfkit.internal.jni.NativeDocument): com.pspdfkit.internal.jni.NativePrintConfiguration =
        PdfBoxPrintConfiguration(document)

    @JvmStatic
    fun print(configuration: com.pspdfkit.internal.jni.NativePrintConfiguration, delegate: com.pspdfkit.internal.jni.NativeProcessorDelegate, sink: com.pspdfkit.internal.jni.NativeDataSink) {
        PdfBoxProcessor.print(configuration, delegate, sink)
    }

    /** The stand-in holds no caches of its own to give up under memory pressure. */
    @JvmStatic
    fun memoryNotification(level: com.pspdfkit.internal.jni.NativeMemoryNotificationLevel) {}

    /** The stand-in keeps no rendered pages: every page is rendered afresh. */
    @JvmStatic
    fun createPageCache(sizeInBytes: Int): NativePageCache = object : NativePageCache.CppProxy() {
        override fun _djinni_private_destroy() {}
        override fun clear() {}
        override fun get(bitmap: android.graphics.Bitmap?, prefix: String?, config: com.pspdfkit.internal.jni.NativePageRenderingConfig?) = false
        override fun remove(prefix: String?) {}
        override fun setSize(sizeInBytes: Int) {}
    }

    /**
     * Draws a page's content on a clear background: pdfbox paints the background with the paint
     * that it then draws with, and draws images with that paint's alpha, so the paint is made
     * opaque once the background is painted.
     */
    private class ContentRenderer(document: PDDocument) : PDFRenderer(document) {
        override fun createPageDrawer(parameters: PageDrawerParameters): PageDrawer = object : PageDrawer(parameters) {
            override fun drawPage(paint: Paint, canvas: Canvas, pageSize: PDRectangle) {
                paint.color = Color.BLACK
                super.drawPage(paint, canvas, pageSize)
            }
        }
    }

    /** No licence feature is granted, and no key is read or made. */
    @JvmStatic
    fun license(): NativeLicense = RefusedLicense

    private object RefusedLicense : NativeLicense.CppProxy() {
        override fun _djinni_private_destroy() {}
        override fun supportsFeatures(features: EnumSet<NativeLicenseFeatures>?) = false
        override fun signatureFeatureAvailability() = NativeSignatureFeatureAvailability.NONE
        override fun toString() = "{\"features\":[]}"
    }
}

/** The document's metadata: the entries of its information dictionary, through the document. */
class PdfBoxDocumentMetadata(private val document: com.pspdfkit.internal.jni.NativeDocument) : com.pspdfkit.internal.jni.NativeDocumentMetadata.CppProxy() {
    override fun _djinni_private_destroy() {}
    override fun getFromPDF(key: String, documentIndex: Int) = document.metadata[key]?.let(::PdfBoxString)
    override fun setInPDF(key: String, value: com.pspdfkit.internal.jni.NativePDFObject?, documentIndex: Int) = document.setMetadata(key, value?.string)
    override fun getTopLevelKeysFromPDF(documentIndex: Int) = ArrayList(document.metadata.keys)
}

class PdfBoxString(private val value: String) : com.pspdfkit.internal.jni.NativePDFObject.CppProxy() {
    override fun _djinni_private_destroy() {}
    override fun getString() = value
}
