package com.pspdfkit.internal.annotations

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.RectF
import com.google.flatbuffers.FlatBufferBuilder
import com.pspdfkit.internal.annotations.actions.flatbuffers.ActionFlatbufferConverters
import com.pspdfkit.annotations.Annotation
import com.pspdfkit.annotations.AnnotationFlags
import com.pspdfkit.annotations.AnnotationProvider
import com.pspdfkit.annotations.AnnotationType
import com.pspdfkit.annotations.BlendMode
import com.pspdfkit.annotations.BorderEffect
import com.pspdfkit.annotations.BorderStyle
import com.pspdfkit.annotations.CircleAnnotation
import com.pspdfkit.annotations.FileAnnotation
import com.pspdfkit.annotations.FreeTextAnnotation
import com.pspdfkit.annotations.HighlightAnnotation
import com.pspdfkit.annotations.InkAnnotation
import com.pspdfkit.annotations.LineAnnotation
import com.pspdfkit.annotations.LineEndType
import com.pspdfkit.annotations.LinkAnnotation
import com.pspdfkit.annotations.NoteAnnotation
import com.pspdfkit.annotations.PolygonAnnotation
import com.pspdfkit.annotations.PolylineAnnotation
import com.pspdfkit.annotations.RedactionAnnotation
import com.pspdfkit.annotations.RichMediaAnnotation
import com.pspdfkit.annotations.ScreenAnnotation
import com.pspdfkit.annotations.SoundAnnotation
import com.pspdfkit.annotations.SquareAnnotation
import com.pspdfkit.annotations.SquigglyAnnotation
import com.pspdfkit.annotations.StampAnnotation
import com.pspdfkit.annotations.StrikeOutAnnotation
import com.pspdfkit.annotations.UnderlineAnnotation
import com.pspdfkit.annotations.UnknownAnnotation
import com.pspdfkit.annotations.WidgetAnnotation
import com.pspdfkit.forms.FormField
import com.pspdfkit.annotations.stamps.StampType
import com.pspdfkit.internal.core.FlatbufferConverters
import com.pspdfkit.internal.fbs.AnnotationProperties
import com.pspdfkit.internal.fbs.DrawingPoint
import com.pspdfkit.internal.fbs.InstantProperties
import com.pspdfkit.internal.fbs.Line
import com.pspdfkit.internal.fbs.Point
import com.pspdfkit.internal.fbs.Quadrilateral
import com.pspdfkit.internal.jni.NativeAnnotation
import com.pspdfkit.internal.jni.NativeAnnotationManager
import com.pspdfkit.internal.jni.NativeAnnotationRenderer
import com.pspdfkit.internal.jni.NativeAnnotationType
import com.pspdfkit.internal.jni.NativeImageFactory
import com.pspdfkit.internal.model.InternalPdfDocument
import com.pspdfkit.internal.tc
import com.pspdfkit.internal.y0_2
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.nio.ByteBuffer
import java.util.EnumSet
import java.util.IdentityHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking

/**
 * The annotations of a document, held by the engine: each page's annotations are read from it once
 * and kept; adding, changing and removing one is written to the engine at once, so that saving the
 * document keeps it. Listeners hear of each change.
 */
open class AnnotationProviderImpl(internal val internalPdfDocument: InternalPdfDocument) : AnnotationProvider {

    val nativeAnnotationManager: NativeAnnotationManager = internalPdfDocument.nativeDocument.annotationManager

    private val pages = HashMap<Int, MutableList<Annotation>>()
    private val natives = IdentityHashMap<Annotation, NativeAnnotation>()
    private val listeners = CopyOnWriteArrayList<AnnotationProvider.OnAnnotationUpdatedListener>()

    override fun getAnnotations(pageIndex: Int): List<Annotation> = synchronized(this) { ArrayList(page(pageIndex)) }

    override fun getAnnotations(pageIndexes: Collection<Int>): List<Annotation> = synchronized(this) {
        pageIndexes.flatMap { page(it) }
    }

    override fun getAnnotationsAsync(pageIndex: Int): Observable<List<Annotation>> =
        Observable.fromCallable { getAnnotations(pageIndex) }.subscribeOn(Schedulers.io())

    override fun getAnnotationsAsync(pageIndexes: Collection<Int>): Observable<List<Annotation>> =
        Observable.fromCallable { getAnnotations(pageIndexes) }.subscribeOn(Schedulers.io())

    /** The widget annotations that show the form field, in the order of its widgets. */
    fun getWidgetAnnotations(formField: FormField): List<WidgetAnnotation> {
        val nativeFormField = formField.internal.nativeFormField
        val pageIndexes = nativeFormField.widgetPageIndexes
        return nativeFormField.widgetIds.mapIndexedNotNull { i, objectNumber ->
            getAnnotations(pageIndexes[i]).firstOrNull { it is WidgetAnnotation && it.objectNumber == objectNumber } as WidgetAnnotation?
        }
    }

    override fun getAllAnnotationsOfType(types: EnumSet<AnnotationType>): List<Annotation> =
        getAllAnnotationsOfType(types, 0, internalPdfDocument.pageCount)

    /** The annotations of the given types on `pageCount` pages from `fromPage` on. */
    fun getAllAnnotationsOfType(types: EnumSet<AnnotationType>, fromPage: Int, pageCount: Int): List<Annotation> =
        getAnnotations((fromPage until minOf(fromPage + pageCount, internalPdfDocument.pageCount)).toList())
            .filter { it.type in types }

    override fun getAllAnnotationsOfTypeAsync(types: EnumSet<AnnotationType>): Observable<Annotation> =
        Observable.defer { Observable.fromIterable(getAllAnnotationsOfType(types)) }.subscribeOn(Schedulers.io())

    override fun getAllAnnotationsOfTypeAsync(types: EnumSet<AnnotationType>, fromPage: Int, pageCount: Int): Observable<Annotation> =
        Observable.defer { Observable.fromIterable(getAllAnnotationsOfType(types, fromPage, pageCount)) }.subscribeOn(Schedulers.io())

    override fun getAnnotationAsync(pageIndex: Int, objectNumber: Int): Maybe<Annotation> =
        Maybe.fromCallable<Annotation> { getAnnotations(pageIndex).firstOrNull { it.objectNumber == objectNumber } }
            .subscribeOn(Schedulers.io())

    /** The page's annotation with the identifier, if the page holds it. */
    fun getAnnotation(pageIndex: Int, uuid: String): Annotation? = getAnnotations(pageIndex).firstOrNull { it.uuid == uuid }

    /** The page's annotation with the object number, if the page holds it. */
    fun getAnnotation(pageIndex: Int, objectNumber: Int): Annotation? = getAnnotations(pageIndex).firstOrNull { it.objectNumber == objectNumber }

    override fun getAnnotationReplies(annotation: Annotation): List<Annotation> =
        getAnnotations(annotation.pageIndex).filter { it.inReplyTo === annotation }

    override fun getZIndex(annotation: Annotation): Int = synchronized(this) {
        page(annotation.pageIndex).indexOf(annotation).also {
            require(it >= 0) { "The annotation is not on page ${annotation.pageIndex} of this document." }
        }
    }

    override fun getZIndexAsync(annotation: Annotation): Single<Int> = Single.fromCallable { getZIndex(annotation) }

    /** Moves the annotation to the given place of its page's drawing order (0 is drawn first). */
    fun moveAnnotation(annotation: Annotation, zIndex: Int) = moveAnnotationAsync(annotation, zIndex).blockingAwait()

    override fun moveAnnotationAsync(annotation: Annotation, zIndex: Int): Completable = Completable.fromAction {
        val (oldOrder, newOrder) = synchronized(this) {
            val annotations = page(annotation.pageIndex)
            val oldOrder = ArrayList(annotations)
            require(annotations.remove(annotation)) { "The annotation is not on page ${annotation.pageIndex} of this document." }
            require(zIndex in 0..annotations.size) { "Z-index $zIndex is out of 0..${annotations.size}." }
            annotations.add(zIndex, annotation)
            oldOrder to ArrayList(annotations)
        }
        listeners.forEach { it.onAnnotationZOrderChanged(annotation.pageIndex, oldOrder, newOrder) }
    }

    /** Adds the annotation to its page: the engine gets it with its values at once. */
    override fun addAnnotationToPage(annotation: Annotation) {
        synchronized(this) {
            require(!annotation.isAttached) { "The annotation is already attached to a document." }
            val pageIndex = annotation.pageIndex
            require(pageIndex in 0 until internalPdfDocument.pageCount) { "Page index $pageIndex is out of the document's pages." }
            // The page's annotations are read before the new one joins them in the engine.
            val annotations = page(pageIndex)
            val result = nativeAnnotationManager.createAnnotation(
                pageIndex,
                NativeAnnotationType.values()[annotation.type.ordinal],
                writeProperties(annotation),
            )
            val nativeAnnotation = result.createdAnnotation
                ?: throw IllegalStateException("The annotation could not be added: ${result.errorMessage}")
            annotations.add(annotation)
            attach(annotation, nativeAnnotation)
            writeImage(annotation, nativeAnnotation)
            // A sound made with its samples gives them to the engine as the extra data.
            (annotation as? SoundAnnotation)?.audioData?.let { nativeAnnotationManager.setProperties(nativeAnnotation, writeProperties(annotation), it) }
        }
        listeners.forEach { it.onAnnotationCreated(annotation) }
    }

    override fun addAnnotationToPageAsync(annotation: Annotation): Completable =
        Completable.fromAction { addAnnotationToPage(annotation) }.subscribeOn(Schedulers.io())

    override fun removeAnnotationFromPage(annotation: Annotation) {
        synchronized(this) {
            val nativeAnnotation = natives.remove(annotation) ?: return
            nativeAnnotationManager.removeAnnotation(nativeAnnotation)
            page(annotation.pageIndex).remove(annotation)
            annotation.internal.properties.setOnPropertyChangeListener(null)
            annotation.internal.detach()
        }
        listeners.forEach { it.onAnnotationRemoved(annotation) }
    }

    override fun removeAnnotationFromPageAsync(annotation: Annotation): Completable =
        Completable.fromAction { removeAnnotationFromPage(annotation) }.subscribeOn(Schedulers.io())

    /** The document was saved: none of its annotations counts as modified any more. */
    fun markAnnotationsAsSavedToDisk() = synchronized(this) {
        natives.keys.forEach { it.internal.markSaved() }
    }

    /** Set while an Instant sync writes the server's changes into the document: those are no local changes. */
    @Volatile private var instantSyncInProgress = false

    fun setInstantSyncInProgress(inProgress: Boolean) {
        instantSyncInProgress = inProgress
    }

    fun isInstantSyncInProgress(): Boolean = instantSyncInProgress

    /** Writes the kept annotations' changes to the engine (each change is written as it is made, so none waits). */
    fun synchronizeToBackend() = runBlocking { syncCachedPagesToBackend() }

    /** The annotations kept for each page read so far. */
    internal fun snapshotCachedPages(): List<List<Annotation>> = synchronized(this) { pages.values.map { ArrayList(it) } }

    /** Runs [block] while no annotation can be added or removed. */
    fun <T> withAddRemoveLock(block: () -> T): T = synchronized(this) { block() }

    /** Reads the pages' annotations from the engine again (the engine's changed them), telling the listeners. */
    fun refreshCachedAnnotationsForPages(pageIndexes: Set<Int>): List<Annotation> {
        val (removed, added) = synchronized(this) {
            val removed = pageIndexes.flatMap { pages.remove(it).orEmpty() }
            removed.forEach { annotation ->
                natives.remove(annotation)
                annotation.internal.properties.setOnPropertyChangeListener(null)
                annotation.internal.detach()
            }
            removed to pageIndexes.flatMap { page(it) }
        }
        removed.forEach { annotation -> listeners.forEach { it.onAnnotationRemoved(annotation) } }
        added.forEach { annotation -> listeners.forEach { it.onAnnotationCreated(annotation) } }
        return added
    }

    /** Whether the engine's document holds changes that are not saved yet. */
    override fun hasUnsavedChanges(): Boolean = internalPdfDocument.nativeDocument.hasUnsavedChanges()

    override fun addOnAnnotationUpdatedListener(listener: AnnotationProvider.OnAnnotationUpdatedListener) {
        listeners.addIfAbsent(listener)
    }

    override fun removeOnAnnotationUpdatedListener(listener: AnnotationProvider.OnAnnotationUpdatedListener) {
        listeners.remove(listener)
    }

    /** The page's kept annotations, read from the engine the first time. */
    private fun page(pageIndex: Int): MutableList<Annotation> = pages.getOrPut(pageIndex) {
        nativeAnnotationManager.getAnnotations(pageIndex).mapNotNullTo(ArrayList()) { nativeAnnotation ->
            val bytes = nativeAnnotationManager.getProperties(nativeAnnotation) ?: return@mapNotNullTo null
            val properties = readProperties(AnnotationProperties.getRootAsAnnotationProperties(ByteBuffer.wrap(bytes)))
            nativeAnnotation.annotationId?.let { properties.a(y0_2.OBJECT_NUMBER, it) }
            readImage(nativeAnnotation, properties)?.let { properties.a(y0_2.BITMAP, it) }
            if (nativeAnnotation.annotationType == NativeAnnotationType.SOUND) nativeAnnotationManager.getExtraData(nativeAnnotation)?.let { properties.a(y0_2.AUDIO_DATA, it) }
            annotationOf(nativeAnnotation.annotationType, properties).also { attach(it, nativeAnnotation) }
        }
    }

    /** Joins the annotation to its engine object: each later change of a value is written there. */
    private fun attach(annotation: Annotation, nativeAnnotation: NativeAnnotation) {
        natives[annotation] = nativeAnnotation
        annotation.internal.setInternalDocument(internalPdfDocument)
        annotation.internal.attach(nativeAnnotation.annotationId ?: Int.MIN_VALUE)
        annotation.internal.setNativeAnnotation(nativeAnnotation)
        annotation.internal.properties.setOnPropertyChangeListener { key, _, _ ->
            val target = synchronized(this) { natives[annotation] } ?: return@setOnPropertyChangeListener
            // A new sound (or its new format) goes to the engine as the extra data (no samples: none).
            val sound = if (key == y0_2.AUDIO_DATA || key == y0_2.AUDIO_FORMAT) (annotation as? SoundAnnotation)?.audioData ?: ByteArray(0) else null
            nativeAnnotationManager.setProperties(target, writeProperties(annotation), sound)
            if (key == y0_2.BITMAP) writeImage(annotation, target)
            listeners.forEach { it.onAnnotationUpdated(annotation) }
        }
    }

    /**
     * An image stamp's picture, as the engine draws it: its image resource drawn at its box's size
     * (in pixels of the screen's density); null for an annotation without one.
     */
    private fun readImage(nativeAnnotation: NativeAnnotation, properties: y0_2): Bitmap? {
        if (nativeAnnotation.annotationType != NativeAnnotationType.STAMP) return null
        internalPdfDocument.nativeDocument.resourceManager.findImageResource(nativeAnnotation) ?: return null
        val box = properties.get(y0_2.BOUNDING_BOX, RectF::class.java) ?: return null
        val density = Resources.getSystem().displayMetrics.density
        val width = Math.ceil((box.width() * density).toDouble()).toInt()
        val height = Math.ceil((Math.abs(box.height()) * density).toDouble()).toInt()
        if (width <= 0 || height <= 0) return null
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        return bitmap.takeUnless { NativeAnnotationRenderer.drawAnnotation(nativeAnnotation, it, 0, 0, width, height, null).hasError }
    }

    /** An image stamp's picture goes to the engine as the annotation's image resource. */
    private fun writeImage(annotation: Annotation, nativeAnnotation: NativeAnnotation) {
        val bitmap = (annotation as? StampAnnotation)?.bitmap ?: return
        internalPdfDocument.nativeDocument.resourceManager.createImageResource(nativeAnnotation, NativeImageFactory.fromBitmap(bitmap, 100).first)
    }

    private fun annotationOf(type: NativeAnnotationType, properties: y0_2): Annotation = when (type) {
        NativeAnnotationType.NOTE -> NoteAnnotation(properties, false)
        NativeAnnotationType.HIGHLIGHT -> HighlightAnnotation(properties, false)
        NativeAnnotationType.UNDERLINE -> UnderlineAnnotation(properties, false)
        NativeAnnotationType.SQUIGGLY -> SquigglyAnnotation(properties, false)
        NativeAnnotationType.STRIKEOUT -> StrikeOutAnnotation(properties, false)
        NativeAnnotationType.LINE -> LineAnnotation(properties, false)
        NativeAnnotationType.FREETEXT -> FreeTextAnnotation(properties, false)
        NativeAnnotationType.INK -> InkAnnotation(properties, false)
        NativeAnnotationType.SQUARE -> SquareAnnotation(properties, false)
        NativeAnnotationType.POLYGON -> PolygonAnnotation(properties, false)
        NativeAnnotationType.POLYLINE -> PolylineAnnotation(properties, false)
        NativeAnnotationType.LINK -> LinkAnnotation(properties, false)
        NativeAnnotationType.STAMP -> StampAnnotation(properties, false)
        NativeAnnotationType.WIDGET -> WidgetAnnotation(properties, false)
        NativeAnnotationType.FILE -> FileAnnotation(properties, false)
        NativeAnnotationType.SOUND -> SoundAnnotation(properties, false)
        NativeAnnotationType.RICHMEDIA -> RichMediaAnnotation(properties, false)
        NativeAnnotationType.SCREEN -> ScreenAnnotation(properties, false)
        NativeAnnotationType.REDACT -> RedactionAnnotation(properties, false)
        NativeAnnotationType.CIRCLE -> CircleAnnotation(properties, false)
        // Types without a class of their own keep the engine's type.
        else -> UnknownAnnotation(type, properties, false)
    }

    private companion object {
        /** The conversions of the engine's flatbuffer values. */
        val fbs: FlatbufferConverters = FlatbufferConverters.INSTANCE

        /** The engine's properties of an annotation as values of its property store. */
        fun readProperties(p: AnnotationProperties): y0_2 {
            val properties = y0_2()
            properties.a(y0_2.PAGE_INDEX, p.pageIndex)
            fbs.toRect(p.bbox)?.let { properties.a(y0_2.BOUNDING_BOX, it) }
            fbs.toColor(p.color)?.let { properties.a(y0_2.COLOR, it) }
            fbs.toColor(p.fillColor)?.let { properties.a(y0_2.FILL_COLOR, it) }
            fbs.toFloat(p.alpha)?.let { properties.a(y0_2.ALPHA, it) }
            fbs.toFloat(p.extGstateAlphaFill)?.let { properties.a(y0_2.FILL_ALPHA, it) }
            if (p.blendMode > 0) properties.a(y0_2.BLEND_MODE, BlendMode.values()[p.blendMode.toInt()])
            if (p.rotation != 0) properties.a(y0_2.ROTATION, p.rotation)
            fbs.toRect(p.contentSize)?.let { properties.a(y0_2.CONTENT_SIZE, it) }
            p.subText?.let { properties.a(y0_2.SUBTITLE, it) }
            p.overlayText?.let { properties.a(y0_2.OVERLAY_TEXT, it) }
            if (p.repeatOverlayText) properties.a(y0_2.REPEAT_OVERLAY_TEXT, true)
            fbs.toColor(p.outlineColor)?.let { properties.a(y0_2.OUTLINE_COLOR, it) }
            if (p.soundRate > 0) properties.a(y0_2.AUDIO_FORMAT, intArrayOf(p.soundRate, p.soundBits, p.soundChannels, p.soundEncoding))
            properties.a(y0_2.BORDER_WIDTH, p.lineWidth)
            properties.a(y0_2.CONTENTS, p.contents)
            properties.a(y0_2.NAME, p.name)
            properties.a(y0_2.SUBJECT, p.subject)
            properties.a(y0_2.CREATOR, p.creator)
            p.iconName?.let {
                properties.a(y0_2.ICON_NAME, it)
                if (p.type.toInt() == AnnotationType.STAMP.ordinal) properties.a(y0_2.STAMP_TYPE, StampType.fromName(it))
            }
            p.action?.let(ActionFlatbufferConverters::toAction)?.let { properties.a(y0_2.ACTION, it) }
            fbs.toMeasurementScale(p.measurementScale)?.let { properties.a(y0_2.MEASUREMENT_SCALE, it) }
            fbs.toMeasurementPrecision(p.measurementPrecision)?.let { properties.a(y0_2.MEASUREMENT_PRECISION, it) }
            fbs.toDate(p.creationDate)?.let { properties.a(y0_2.CREATED_DATE, it) }
            fbs.toDate(p.lastModifiedDate)?.let { properties.a(y0_2.MODIFIED_DATE, it) }
            fbs.toEnumSet(p.flags.toLong(), AnnotationFlags::class.java, null)?.let { properties.a(y0_2.FLAGS, it) }
            if (p.quadrilateralsLength > 0) {
                properties.a(y0_2.QUADRILATERALS, (0 until p.quadrilateralsLength).map { i ->
                    fbs.toQuadrilateral(p.quadrilaterals(i))
                })
            }
            if (p.pointsLength > 0) {
                val key = if (p.type.toInt() == AnnotationType.FREETEXT.ordinal) y0_2.CALLOUT_POINTS else y0_2.POINTS
                properties.a(key, (0 until p.pointsLength).map { PointF(p.points(it)!!.x, p.points(it)!!.y) })
            }
            if (p.lineEndsLength > 0) {
                val ends = (0 until p.lineEndsLength).map { LineEndType.values()[p.lineEnds(it).toInt()] }
                properties.a(y0_2.LINE_ENDS, if (p.type.toInt() == AnnotationType.FREETEXT.ordinal) ends[0] else androidx.core.util.Pair(ends[0], ends.getOrElse(1) { LineEndType.NONE }))
            }
            if (p.borderStyle > 0) properties.a(y0_2.BORDER_STYLE, BorderStyle.values()[p.borderStyle.toInt()])
            if (p.dashArrayLength > 0) properties.a(y0_2.BORDER_DASH_ARRAY, (0 until p.dashArrayLength).map { p.dashArray(it) })
            if (p.borderEffect > 0) properties.a(y0_2.BORDER_EFFECT, BorderEffect.values()[p.borderEffect.toInt()])
            if (p.borderEffectIntensity > 0) properties.a(y0_2.BORDER_EFFECT_INTENSITY, p.borderEffectIntensity)
            if (p.fontSize > 0) properties.a(y0_2.TEXT_SIZE, p.fontSize)
            if (p.isSignature) properties.a(y0_2.IS_SIGNATURE, true)
            if (p.instantProperties?.legacyIsInstantCommentThreadRoot == true) properties.a(y0_2.IS_INSTANT_COMMENT_ROOT, true)
            if (p.textJustification > 0) properties.a(y0_2.TEXT_JUSTIFICATION, FreeTextAnnotation.FreeTextTextJustification.values()[p.textJustification.toInt()])
            if (p.freeTextIntent > 0) properties.a(y0_2.FREETEXT_INTENT, FreeTextAnnotation.FreeTextAnnotationIntent.values()[p.freeTextIntent.toInt()])
            properties.a(y0_2.FONT_NAME, p.fontName)
            if (p.linesLength > 0) {
                properties.a(y0_2.LINES, (0 until p.linesLength).map { i ->
                    val line = p.lines(i)!!
                    (0 until line.drawingPointsLength).map { PointF(line.drawingPoints(it)!!.x, line.drawingPoints(it)!!.y) }
                })
            }
            return properties
        }

        /** The annotation's values as the engine's properties. */
        @Suppress("UNCHECKED_CAST")
        fun writeProperties(annotation: Annotation): ByteArray {
            val values = annotation.internal.properties
            val b = FlatBufferBuilder(256)
            fun string(value: String?) = value?.let { b.createString(it) } ?: 0
            val contents = string(annotation.contents)
            val name = string(annotation.name)
            val subject = string(annotation.subject)
            val creator = string(annotation.creator)
            val iconName = string(
                values.get(y0_2.ICON_NAME, String::class.java) ?: values.get(y0_2.STAMP_TYPE, StampType::class.java)?.name,
            )
            val quadrilaterals = values.get(y0_2.QUADRILATERALS, List::class.java) as List<tc>?
            val quadrilateralVector = if (quadrilaterals.isNullOrEmpty()) 0 else {
                AnnotationProperties.startQuadrilateralsVector(b, quadrilaterals.size)
                for (q in quadrilaterals.asReversed()) {
                    Quadrilateral.createQuadrilateral(
                        b, q.topLeft.x, q.topLeft.y, q.topRight.x, q.topRight.y,
                        q.bottomLeft.x, q.bottomLeft.y, q.bottomRight.x, q.bottomRight.y,
                    )
                }
                b.endVector()
            }
            val points = (values.get(y0_2.POINTS, List::class.java) ?: values.get(y0_2.CALLOUT_POINTS, List::class.java)) as List<PointF>?
            val pointVector = if (points.isNullOrEmpty()) 0 else {
                AnnotationProperties.startPointsVector(b, points.size)
                for (p in points.asReversed()) Point.createPoint(b, p.x, p.y)
                b.endVector()
            }
            val lines = values.get(y0_2.LINES, List::class.java) as List<List<PointF>>?
            val lineVector = if (lines.isNullOrEmpty()) 0 else {
                val offsets = lines.map { line ->
                    Line.startDrawingPointsVector(b, line.size)
                    for (p in line.asReversed()) DrawingPoint.createDrawingPoint(b, p.x, p.y, 0.5f)
                    Line.createLine(b, b.endVector())
                }
                AnnotationProperties.createLinesVector(b, offsets.toIntArray())
            }
            val lineEnds = when (val ends = values.get(y0_2.LINE_ENDS, Any::class.java)) {
                is androidx.core.util.Pair<*, *> -> listOf(ends.first as LineEndType, ends.second as LineEndType)
                is LineEndType -> listOf(ends)
                else -> emptyList()
            }
            val lineEndVector = if (lineEnds.isEmpty()) 0 else AnnotationProperties.createLineEndsVector(b, lineEnds.map { it.ordinal.toShort() }.toShortArray())
            val dashes = annotation.borderDashArray
            val dashVector = if (dashes.isNullOrEmpty()) 0 else AnnotationProperties.createDashArrayVector(b, dashes.toIntArray())
            val fontName = if (annotation is FreeTextAnnotation) string(annotation.fontName) else 0
            val stampTitle = string((annotation as? StampAnnotation)?.title)
            val subText = string((annotation as? StampAnnotation)?.subtitle)
            val overlayText = string((annotation as? RedactionAnnotation)?.overlayText)
            val scale = fbs.toFbsScaleOffset(annotation.measurementScale, b)
            AnnotationProperties.startAnnotationProperties(b)
            scale?.let { AnnotationProperties.addMeasurementScale(b, it) }
            fbs.toFbsPrecisionOffset(annotation.measurementPrecision, b)?.let { AnnotationProperties.addMeasurementPrecision(b, it) }
            AnnotationProperties.addType(b, annotation.type.ordinal.toShort())
            if (lineEndVector != 0) AnnotationProperties.addLineEnds(b, lineEndVector)
            AnnotationProperties.addBorderStyle(b, annotation.borderStyle.ordinal.toShort())
            if (dashVector != 0) AnnotationProperties.addDashArray(b, dashVector)
            AnnotationProperties.addBorderEffect(b, annotation.borderEffect.ordinal.toShort())
            AnnotationProperties.addBorderEffectIntensity(b, annotation.borderEffectIntensity)
            if (annotation is FreeTextAnnotation) AnnotationProperties.addFontSize(b, annotation.textSize)
            if (annotation is FreeTextAnnotation) AnnotationProperties.addFreeTextIntent(b, annotation.intent.ordinal.toByte())
            if (annotation is FreeTextAnnotation) AnnotationProperties.addTextJustification(b, annotation.textJustification.ordinal.toByte())
            if (fontName != 0) AnnotationProperties.addFontName(b, fontName)
            if (stampTitle != 0) AnnotationProperties.addStampTitle(b, stampTitle)
            if (subText != 0) AnnotationProperties.addSubText(b, subText)
            if (annotation is RedactionAnnotation) {
                if (overlayText != 0) AnnotationProperties.addOverlayText(b, overlayText)
                AnnotationProperties.addRepeatOverlayText(b, annotation.shouldRepeatOverlayText())
                if (annotation.outlineColor != 0) AnnotationProperties.addOutlineColor(b, fbs.toFbsColorOffset(annotation.outlineColor, b)!!)
            }
            AnnotationProperties.addRotation(b, annotation.rotation)
            if (annotation is SoundAnnotation) {
                AnnotationProperties.addSoundRate(b, annotation.sampleRate)
                AnnotationProperties.addSoundBits(b, annotation.sampleSize)
                AnnotationProperties.addSoundChannels(b, annotation.channels)
                AnnotationProperties.addSoundEncoding(b, annotation.audioEncoding.ordinal)
            }
            values.get(y0_2.CONTENT_SIZE, RectF::class.java)?.let {
                AnnotationProperties.addContentSize(b, fbs.toFbsRectOffset(RectF(it.left, maxOf(it.top, it.bottom), it.right, minOf(it.top, it.bottom)), b)!!)
            }
            AnnotationProperties.addBlendMode(b, annotation.blendMode.ordinal.toShort())
            fbs.toFbsFloatOffset(values.get(y0_2.FILL_ALPHA, Float::class.javaObjectType), b)?.let { AnnotationProperties.addExtGStateAlphaFill(b, it) }
            AnnotationProperties.addIsSignature(b, annotation.isSignature)
            if (annotation.isInstantCommentThreadRoot) AnnotationProperties.addInstantProperties(b, InstantProperties.createInstantProperties(b, true))
            AnnotationProperties.addPageIndex(b, annotation.pageIndex)
            values.get(y0_2.BOUNDING_BOX, RectF::class.java)?.let {
                AnnotationProperties.addBbox(b, fbs.toFbsRectOffset(RectF(it.left, maxOf(it.top, it.bottom), it.right, minOf(it.top, it.bottom)), b)!!)
            }
            fbs.toFbsColorOffset(values.get(y0_2.COLOR, Int::class.javaObjectType), b)?.let { AnnotationProperties.addColor(b, it) }
            fbs.toFbsColorOffset(values.get(y0_2.FILL_COLOR, Int::class.javaObjectType), b)?.let { AnnotationProperties.addFillColor(b, it) }
            fbs.toFbsFloatOffset(values.get(y0_2.ALPHA, Float::class.javaObjectType), b)?.let { AnnotationProperties.addAlpha(b, it) }
            AnnotationProperties.addLineWidth(b, annotation.borderWidth)
            if (contents != 0) AnnotationProperties.addContents(b, contents)
            if (name != 0) AnnotationProperties.addName(b, name)
            if (subject != 0) AnnotationProperties.addSubject(b, subject)
            if (creator != 0) AnnotationProperties.addCreator(b, creator)
            if (iconName != 0) AnnotationProperties.addIconName(b, iconName)
            fbs.toFbsDateOffset(annotation.createdDate, b)?.let { AnnotationProperties.addCreationDate(b, it) }
            fbs.toFbsDateOffset(annotation.modifiedDate, b)?.let { AnnotationProperties.addLastModifiedDate(b, it) }
            AnnotationProperties.addFlags(b, fbs.toFbsEnumSetOffset(annotation.flags)!!.toULong())
            if (quadrilateralVector != 0) AnnotationProperties.addQuadrilaterals(b, quadrilateralVector)
            if (pointVector != 0) AnnotationProperties.addPoints(b, pointVector)
            if (lineVector != 0) AnnotationProperties.addLines(b, lineVector)
            AnnotationProperties.finishAnnotationPropertiesBuffer(b, AnnotationProperties.endAnnotationProperties(b))
            return b.sizedByteArray()
        }
    }
}
