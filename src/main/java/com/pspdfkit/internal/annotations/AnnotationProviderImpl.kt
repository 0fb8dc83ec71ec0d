/*
 * Builds annotation objects per page on first read (page) and keeps them in annotationCache. The
 * object's monitor guards that cache, the stale-page set, the review history and the attachments.
 * Reads return copies; adds, removals, moves and refreshes change the engine and replace the
 * page's kept list while holding the monitor, then tell listeners after releasing it. Each
 * attached annotation gets a property listener (writeChanges) that serialises all its values with
 * writeProperties for the engine, and readProperties turns the engine's flatbuffer back into
 * property values. Most async variants run their blocking counterpart on the io scheduler;
 * getZIndexAsync and the moveAnnotationAsync overloads run where they are subscribed.
 */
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
import com.pspdfkit.annotations.AnnotationZIndexMove
import com.pspdfkit.annotations.appearance.AppearanceStreamGenerator
import com.pspdfkit.annotations.note.AnnotationReviewSummary
import com.pspdfkit.annotations.note.AuthorState
import com.pspdfkit.document.pages.PdfPage
import com.pspdfkit.document.providers.DataProvider
import com.pspdfkit.annotations.AnnotationType
import com.pspdfkit.annotations.BlendMode
import com.pspdfkit.annotations.BorderEffect
import com.pspdfkit.annotations.BorderStyle
import com.pspdfkit.annotations.FreeTextAnnotation
import com.pspdfkit.annotations.LineEndType
import com.pspdfkit.annotations.RedactionAnnotation
import com.pspdfkit.annotations.SoundAnnotation
import com.pspdfkit.annotations.StampAnnotation
import com.pspdfkit.annotations.WidgetAnnotation
import com.pspdfkit.annotations.note.AnnotationStateChange
import com.pspdfkit.exceptions.InvalidNutrientLicenseException
import com.pspdfkit.forms.FormField
import com.pspdfkit.internal.Modules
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
import com.pspdfkit.internal.jni.NativeLicenseFeatures
import com.pspdfkit.internal.jni.NativeResourceManager
import com.pspdfkit.internal.model.InternalPdfDocument
import com.pspdfkit.internal.annotations.properties.AnnotationPropertyManager
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.OutputStream
import java.nio.ByteBuffer
import java.util.Collections
import java.util.IdentityHashMap
import java.util.EnumSet
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The annotations of a document, held by the engine: each page's annotations are made of the
 * engine's once (createAnnotationForNativeAnnotationLocked) and kept, each finding its engine object
 * through the cache of those; adding, changing and removing one is written to the engine at once,
 * so that saving the document keeps it. Listeners hear of each change.
 */
open class AnnotationProviderImpl(internal val internalPdfDocument: InternalPdfDocument) : InternalAnnotationProvider {

    private val annotationManager: NativeAnnotationManager = internalPdfDocument.nativeDocument.annotationManager
    private val resourceManager: NativeResourceManager = internalPdfDocument.nativeDocument.resourceManager
    /**
     * Holds the appearance stream generators in the order they are asked; the add and remove
     * methods below change its list directly.
     */
    private val appearanceStreamProvider = AppearanceStreamProvider()
    /** The review states appended to each annotation (by its identifier) that the engine took, oldest first. */
    private val reviewHistory = HashMap<String, MutableList<AnnotationStateChange>>()
    /** The binary attachments of annotations (by their identifier) with their content types. */
    private val binaryAttachments = HashMap<String, Pair<ByteArray, String>>()

    override fun getNativeAnnotationManager(): NativeAnnotationManager = annotationManager

    override fun getNativeResourceManager(): NativeResourceManager = resourceManager

    /** Held while an annotation is joined to its engine object (see createAnnotationForNativeAnnotationLocked). */
    internal val addRemoveMutex = Mutex()
    /** Held while the engine appends to an annotation (see appendAnnotationStateLocked). */
    internal val providerMutex = Mutex()
    /**
     * Holds the engine objects of attached annotations: addAnnotationToPage puts each new one in
     * and hands the returned holder to the annotation, while removeAnnotationFromPage and
     * refreshCachedAnnotationsForPages take it out again.
     */
    internal val nativeAnnotationCache: NativeAnnotationCache = NativeAnnotationCacheImpl(NATIVE_ANNOTATION_CACHE_SIZE)

    /** The annotations kept for each page read so far, in their drawing order; a page's list is replaced on each change. */
    internal val annotationCache = HashMap<Int, List<Annotation>>()
    /** Pages whose kept annotations are stale: they are read from the engine again when next asked for. */
    internal val invalidCachePages = HashSet<Int>()
    /** Set when annotations are made outside the engine's own change tracking (of Instant JSON); cleared on save. */
    @Volatile internal var annotationsModified = false
    /**
     * Copy-on-write, so the notify methods iterate a snapshot: a listener may add or remove
     * listeners while being called without disturbing the current round.
     */
    private val listeners = CopyOnWriteArrayList<AnnotationProvider.OnAnnotationUpdatedListener>()

    /**
     * Returns a copy taken under the monitor, so callers may change their list freely, and a later
     * change of the page, which replaces the kept list, does not show through.
     */
    override fun getAnnotations(pageIndex: Int): List<Annotation> = synchronized(this) { ArrayList(page(pageIndex)) }

    /**
     * Pages are concatenated in the order given; an index named twice yields its annotations
     * twice, and an empty collection gives an empty list.
     */
    override fun getAnnotations(pageIndexes: Collection<Int>): List<Annotation> = synchronized(this) {
        pageIndexes.flatMap { page(it) }
    }

    /**
     * The read runs on the io scheduler at each subscription, so every subscriber gets a fresh
     * copy of the page.
     */
    override fun getAnnotationsAsync(pageIndex: Int): Observable<List<Annotation>> =
        Observable.fromCallable { getAnnotations(pageIndex) }.subscribeOn(Schedulers.io())

    override fun getAnnotationsAsync(pageIndexes: Collection<Int>): Observable<List<Annotation>> =
        Observable.fromCallable { getAnnotations(pageIndexes) }.subscribeOn(Schedulers.io())

    override fun getWidgetAnnotations(pdfPage: PdfPage): List<WidgetAnnotation> =
        getAnnotations(pdfPage.pageIndex).filterIsInstance<WidgetAnnotation>()

    /** The widget annotations that show the form field, in the order of its widgets. */
    fun getWidgetAnnotations(formField: FormField): List<WidgetAnnotation> {
        val nativeFormField = formField.internal.nativeFormField
        val pageIndexes = nativeFormField.widgetPageIndexes
        // widgetIds and widgetPageIndexes are read as parallel lists: the i-th object number is
        // looked up on the i-th page index. A widget not found on that page is dropped, so the
        // result can be shorter than the widget count.
        return nativeFormField.widgetIds.mapIndexedNotNull { i, objectNumber ->
            getAnnotations(pageIndexes[i]).firstOrNull { it is WidgetAnnotation && it.objectNumber == objectNumber } as WidgetAnnotation?
        }
    }

    /**
     * Covers every page of the document, starting at page 0.
     */
    override fun getAllAnnotationsOfType(types: EnumSet<AnnotationType>): List<Annotation> =
        getAllAnnotationsOfType(types, 0, internalPdfDocument.pageCount)

    /** The annotations of the given types on `pageCount` pages from `fromPage` on. */
    override fun getAllAnnotationsOfType(types: EnumSet<AnnotationType>, fromPage: Int, pageCount: Int): List<Annotation> =
        getAnnotations((fromPage until minOf(fromPage + pageCount, internalPdfDocument.pageCount)).toList())
            .filter { it.type in types }

    /**
     * defer runs the search only on subscription, and fromIterable then emits the found
     * annotations one by one; no match completes with no item.
     */
    override fun getAllAnnotationsOfTypeAsync(types: EnumSet<AnnotationType>): Observable<Annotation> =
        Observable.defer { Observable.fromIterable(getAllAnnotationsOfType(types)) }.subscribeOn(Schedulers.io())

    override fun getAllAnnotationsOfTypeAsync(types: EnumSet<AnnotationType>, fromPage: Int, pageCount: Int): Observable<Annotation> =
        Observable.defer { Observable.fromIterable(getAllAnnotationsOfType(types, fromPage, pageCount)) }.subscribeOn(Schedulers.io())

    /**
     * Maybe.fromCallable turns a null result into an empty completion, so a missing object number
     * completes without a value instead of failing.
     */
    override fun getAnnotationAsync(pageIndex: Int, objectNumber: Int): Maybe<Annotation> =
        Maybe.fromCallable<Annotation> { getAnnotations(pageIndex).firstOrNull { it.objectNumber == objectNumber } }
            .subscribeOn(Schedulers.io())

    /** The page's annotation with the identifier, if the page holds it. */
    override fun getAnnotation(pageIndex: Int, uuid: String): Annotation? = getAnnotations(pageIndex).firstOrNull { it.uuid == uuid }

    /** The page's annotation with the object number, if the page holds it. */
    override fun getAnnotation(pageIndex: Int, objectNumber: Int): Annotation? = getAnnotations(pageIndex).firstOrNull { it.objectNumber == objectNumber }

    override fun getAnnotationAsync(pageIndex: Int, uuid: String): Maybe<Annotation> =
        Maybe.fromCallable<Annotation> { getAnnotation(pageIndex, uuid) }.subscribeOn(Schedulers.io())

    /**
     * Replies are matched by identity against the page's annotations, so only direct replies to
     * this very instance count, not replies of replies.
     */
    override fun getAnnotationReplies(annotation: Annotation): List<Annotation> =
        getAnnotations(annotation.pageIndex).filter { it.inReplyTo === annotation }

    override fun getAnnotationRepliesAsync(annotation: Annotation): Single<List<Annotation>> =
        Single.fromCallable { getAnnotationReplies(annotation) }.subscribeOn(Schedulers.io())

    override fun getFlattenedAnnotationReplies(annotation: Annotation): List<Annotation> = getFlattenedAnnotationReplies(annotation, false)

    /** The replies to the annotation and to each of them in turn: each reply followed by its own thread, in the page's order. */
    override fun getFlattenedAnnotationReplies(annotation: Annotation, includeSelf: Boolean): List<Annotation> {
        // The page is read once, and every level of the thread is searched in that one list.
        val pageAnnotations = getAnnotations(annotation.pageIndex)
        // An identity set seeded with the annotation itself: each reply is taken at most once, and
        // a reply chain leading back to an earlier member stops there instead of looping.
        val seen = Collections.newSetFromMap(IdentityHashMap<Annotation, Boolean>()).apply { add(annotation) }
        val replies = ArrayList<Annotation>()
        if (includeSelf) replies.add(annotation)
        fun addThread(parent: Annotation) {
            // Depth-first: a reply is added and its own replies follow before its next sibling.
            // Example with page order [A, B, C, D], where B and D reply to A and C replies to B:
            // the result is [B, C, D], or [A, B, C, D] with includeSelf.
            for (reply in pageAnnotations) if (reply.inReplyTo === parent && seen.add(reply)) replies.add(reply).also { addThread(reply) }
        }
        addThread(annotation)
        return replies
    }

    override fun getFlattenedAnnotationRepliesAsync(annotation: Annotation): Single<List<Annotation>> =
        Single.fromCallable { getFlattenedAnnotationReplies(annotation) }.subscribeOn(Schedulers.io())

    /**
     * The z-index is the position in the page's kept list, found with equals(); an annotation not
     * on that page gets -1 from indexOf and then fails the require with IllegalArgumentException.
     */
    override fun getZIndex(annotation: Annotation): Int = synchronized(this) {
        page(annotation.pageIndex).indexOf(annotation).also {
            require(it >= 0) { "The annotation is not on page ${annotation.pageIndex} of this document." }
        }
    }

    /**
     * No scheduler is set, so getZIndex runs on the thread that subscribes.
     */
    override fun getZIndexAsync(annotation: Annotation): Single<Int> = Single.fromCallable { getZIndex(annotation) }

    /** Moves the annotation to the given place of its page's drawing order (0 is drawn first). */
    override fun moveAnnotation(annotation: Annotation, zIndex: Int) = moveAnnotationAsync(annotation, zIndex).blockingAwait()

    /**
     * blockingAwait runs the move on the calling thread, because moveAnnotationAsync sets no
     * scheduler, and rethrows its error there.
     */
    override fun moveAnnotation(annotation: Annotation, annotationPosition: AnnotationZIndexMove) =
        moveAnnotationAsync(annotation, annotationPosition).blockingAwait()

    /** Moves the page's annotation at `fromIndex` of its drawing order to `toIndex`. */
    override fun moveAnnotation(pageIndex: Int, fromIndex: Int, toIndex: Int) = moveAnnotationAsync(pageIndex, fromIndex, toIndex).blockingAwait()

    /**
     * defer reads the page when subscribed, so fromIndex refers to the order at that moment;
     * toIndex is checked by the annotation-based move.
     */
    override fun moveAnnotationAsync(pageIndex: Int, fromIndex: Int, toIndex: Int): Completable = Completable.defer {
        val annotations = getAnnotations(pageIndex)
        require(fromIndex in annotations.indices) { "Z-index $fromIndex is out of 0..${annotations.size - 1}." }
        moveAnnotationAsync(annotations[fromIndex], toIndex)
    }

    /** Moves the annotation to the front (drawn last) or back of its page, or one place forward or backward. */
    override fun moveAnnotationAsync(annotation: Annotation, annotationPosition: AnnotationZIndexMove): Completable = Completable.defer {
        // getZIndex throws when the annotation is not on its page, which fails the Completable at
        // subscription.
        val zIndex = getZIndex(annotation)
        val last = getAnnotations(annotation.pageIndex).size - 1
        // Targets are clamped to the page. Example with four annotations and this one at 3:
        // MOVE_FORWARD gives min(4, 3) = 3 and MOVE_BACKWARD gives 2; a move that keeps the place
        // still runs and notifies listeners.
        moveAnnotationAsync(annotation, when (annotationPosition) {
            AnnotationZIndexMove.MOVE_TO_FRONT -> last
            AnnotationZIndexMove.MOVE_FORWARD -> minOf(zIndex + 1, last)
            AnnotationZIndexMove.MOVE_BACKWARD -> maxOf(zIndex - 1, 0)
            AnnotationZIndexMove.MOVE_TO_BACK -> 0
        })
    }

    /**
     * Runs on the subscribing thread; the engine and the kept list change under the monitor, and
     * listeners are told after it is released.
     */
    override fun moveAnnotationAsync(annotation: Annotation, zIndex: Int): Completable = Completable.fromAction {
        val (oldOrder, newOrder) = synchronized(this) {
            val oldOrder = page(annotation.pageIndex)
            val annotations = ArrayList(oldOrder)
            // remove uses equals() and takes the first match; the range check then uses the
            // shortened size, so zIndex may equal it to put the annotation last. Example: on page
            // [A, B, C], moving A to 2 leaves [B, C], allows 0..2, and gives [B, C, A].
            require(annotations.remove(annotation)) { "The annotation is not on page ${annotation.pageIndex} of this document." }
            require(zIndex in 0..annotations.size) { "Z-index $zIndex is out of 0..${annotations.size}." }
            annotations.add(zIndex, annotation)
            // The engine's page may hold annotations with no model here: the annotation takes the engine's place of the one at zIndex.
            val place = oldOrder[zIndex].nativeAnnotation?.identifier
            annotation.nativeAnnotation?.let { native ->
                nativeAnnotationManager.setAnnotationZIndex(native, nativeAnnotationManager.getAnnotations(annotation.pageIndex).indexOfFirst { it.identifier == place })
            }
            // The kept list is replaced, not changed in place, so oldOrder, which is the previous
            // kept list itself, stays as it was for the listeners.
            annotationCache[annotation.pageIndex] = annotations
            // newOrder is a copy, so listeners cannot change the kept list through it.
            oldOrder to ArrayList(annotations)
        }
        // Listeners run after the monitor is released, on the thread that made the move.
        notifyAnnotationZOrderChanged(annotation.pageIndex, oldOrder, newOrder)
    }

    /** Adds the annotation to its page: the engine gets it with its values at once. */
    override fun addAnnotationToPage(annotation: Annotation) {
        synchronized(this) {
            // An attached annotation must be removed first; a page index outside the document
            // fails with IllegalArgumentException before anything reaches the engine.
            require(!annotation.isAttached) { "The annotation is already attached to a document." }
            val pageIndex = annotation.pageIndex
            require(pageIndex in 0 until internalPdfDocument.pageCount) { "Page index $pageIndex is out of the document's pages." }
            // The page's annotations are read before the new one joins them in the engine.
            val annotations = page(pageIndex)
            // The engine type is picked by the ordinal of the annotation's type, so both enums
            // must list their types in the same order; the properties go as one flatbuffer built
            // by writeProperties.
            val result = nativeAnnotationManager.createAnnotation(
                pageIndex,
                NativeAnnotationType.values()[annotation.type.ordinal],
                writeProperties(annotation),
            )
            // On failure the engine's message is thrown, and the kept list stays untouched because
            // it is only replaced below.
            val nativeAnnotation = result.createdAnnotation
                ?: throw IllegalStateException("The annotation could not be added: ${result.errorMessage}")
            // The new annotation is appended, so it is last in the drawing order. Reading the page
            // before createAnnotation matters: read afterwards, the engine's new object would
            // already be a model in the list, and the annotation would be added a second time.
            annotationCache[pageIndex] = annotations + annotation
            // The picture and sound go to the new engine object before the annotation attaches.
            beforeAttachingNativeAnnotation(annotation, nativeAnnotation, internalPdfDocument)
            // The cache returns the holder through which the attached annotation finds its engine
            // object.
            annotation.onAttachToDocument(internalPdfDocument, nativeAnnotationCache.putNativeAnnotation(nativeAnnotation, nativeAnnotationManager))
            writeChanges(annotation)
        }
        // Listeners hear of the new annotation only after the monitor is released.
        notifyAnnotationCreated(annotation)
    }

    /** The engine's new object gets what the annotation holds beside its properties: its picture, its sound. */
    override fun beforeAttachingNativeAnnotation(annotation: Annotation, nativeAnnotation: NativeAnnotation, internalPdfDocument: InternalPdfDocument) {
        PlatformAnnotationHolder.setPlatformAnnotation(annotation, nativeAnnotation)
        writeImage(annotation, nativeAnnotation)
        // A sound made with its samples gives them to the engine as the extra data.
        (annotation as? SoundAnnotation)?.audioData?.let { nativeAnnotationManager.setProperties(nativeAnnotation, writeProperties(annotation), it) }
    }

    /**
     * Delegates with no preferred object number.
     */
    override fun addAnnotationToPage(annotation: Annotation, zIndex: Int) = addAnnotationToPage(annotation, InternalAnnotationProvider.NO_PREFERRED_OBJECT_NUMBER, zIndex)

    /** Adds the annotation, then moves it to the given place of its page's drawing order; the engine numbers its object itself. */
    override fun addAnnotationToPage(annotation: Annotation, preferredObjectNumber: Int?, zIndex: Int?) {
        // These are two steps, each taking the monitor on its own: listeners hear
        // onAnnotationCreated with the annotation last on its page, then a z-order change. A null
        // zIndex leaves it last.
        addAnnotationToPage(annotation)
        if (zIndex != null) moveAnnotation(annotation, zIndex)
    }

    override fun addAnnotationToPageAsync(annotation: Annotation, zIndex: Int): Completable =
        Completable.fromAction { addAnnotationToPage(annotation, zIndex) }.subscribeOn(Schedulers.io())

    override fun addAnnotationToPageAsync(annotation: Annotation): Completable =
        Completable.fromAction { addAnnotationToPage(annotation) }.subscribeOn(Schedulers.io())

    override fun removeAnnotationFromPage(annotation: Annotation) {
        synchronized(this) {
            // Only a page already kept can hold the annotation: for a page never read, or an
            // annotation not in its list by identity, the call returns without touching the engine
            // or the listeners.
            val annotations = annotationCache[annotation.pageIndex]
            if (annotations?.any { it === annotation } != true) return
            annotationCache[annotation.pageIndex] = annotations.filter { it !== annotation }
            // The engine object is removed, its holder leaves the cache, and the property listener
            // is cleared, so a later change of the detached annotation is written nowhere.
            annotation.nativeAnnotation?.let(nativeAnnotationManager::removeAnnotation)
            annotation.internal.nativeAnnotationHolder?.let(nativeAnnotationCache::removeNativeAnnotation)
            annotation.internal.properties.setOnPropertyChangeListener(null)
            annotation.internal.detach()
        }
        // Removal is reported outside the monitor, after the annotation is detached.
        notifyAnnotationRemoved(annotation)
    }

    override fun removeAnnotationFromPageAsync(annotation: Annotation): Completable =
        Completable.fromAction { removeAnnotationFromPage(annotation) }.subscribeOn(Schedulers.io())

    /** The document was saved: none of its annotations counts as modified any more. */
    override fun markAnnotationsAsSavedToDisk() = synchronized(this) {
        annotationsModified = false
        // Only annotations on kept pages are marked saved, since pages never read have no models
        // to mark.
        annotationCache.values.forEach { annotations -> annotations.forEach { it.internal.markSaved() } }
    }

    /** Set while an Instant sync writes the server's changes into the document: those are no local changes. */
    @Volatile private var instantSyncInProgress = false

    fun setInstantSyncInProgress(inProgress: Boolean) {
        instantSyncInProgress = inProgress
    }

    fun isInstantSyncInProgress(): Boolean = instantSyncInProgress

    /** Writes the kept annotations' changes to the engine (each change is written as it is made, so none waits). */
    fun synchronizeToBackend() = runBlocking { syncCachedPagesToBackend() }

    override fun syncDirtyChangesToCore() = synchronizeToBackend()

    override fun syncDirtyChangesToCore(pageIndex: Int) {
        // The page's list is copied under the monitor and each annotation is synced outside it; a
        // page never read has no list, so nothing happens.
        synchronized(this) { annotationCache[pageIndex].orEmpty() }.forEach { it.`syncToBackend$sdk_nutrient`() }
    }

    /** Each change is written to the engine as it is made (see writeChanges), so none waits. */
    override fun needsSyncingToCore(): Boolean = false

    /** Every page's kept annotations are read from the engine again when next asked for. */
    override fun invalidateCache() = synchronized(this) { invalidCachePages.addAll(annotationCache.keys); Unit }

    /** The annotations kept for each page read so far. */
    internal fun snapshotCachedPages(): List<List<Annotation>> = synchronized(this) { annotationCache.values.map { ArrayList(it) } }

    /** Runs [block] while no annotation can be added or removed. */
    fun <T> withAddRemoveLock(block: () -> T): T = synchronized(this) { block() }

    /** Reads the pages' annotations from the engine again (the engine's changed them), telling the listeners. */
    override fun refreshCachedAnnotationsForPages(pageIndexes: Set<Int>): List<Annotation> {
        // Old models are dropped and detached, then page() rebuilds each page from the engine, all
        // within one monitor hold, so getAnnotations never sees a page between the two steps.
        val (removed, added) = synchronized(this) {
            // A page that was not kept contributes no removed annotations but is still read.
            val removed = pageIndexes.flatMap { annotationCache.remove(it).orEmpty() }
            removed.forEach { annotation ->
                annotation.internal.nativeAnnotationHolder?.let(nativeAnnotationCache::removeNativeAnnotation)
                annotation.internal.properties.setOnPropertyChangeListener(null)
                annotation.internal.detach()
            }
            // The same pages come back as new annotation objects, not as the old instances.
            removed to pageIndexes.flatMap { page(it) }
        }
        // Removals are reported before creations, both outside the monitor.
        removed.forEach(::notifyAnnotationRemoved)
        added.forEach(::notifyAnnotationCreated)
        // The result lists the new annotations page by page, in the set's iteration order.
        return added
    }

    /** Appends a review state to the annotation (the licence's annotation replies feature). */
    @JvmName("appendAnnotationState")
    suspend fun appendAnnotationStateSuspending(annotation: Annotation, annotationStateChange: AnnotationStateChange) {
        // Only a state that the engine took is recorded, keyed by the annotation's uuid.
        if (appendAnnotationStateLocked(annotation, annotationStateChange) != null) {
            synchronized(this) { reviewHistory.getOrPut(annotation.uuid) { ArrayList() }.add(annotationStateChange) }
        }
    }

    /**
     * runBlocking makes the caller wait on its own thread until the state is appended.
     */
    override fun appendAnnotationState(annotation: Annotation, stateChange: AnnotationStateChange) =
        runBlocking { appendAnnotationStateSuspending(annotation, stateChange) }

    override fun appendAnnotationStateAsync(annotation: Annotation, stateChange: AnnotationStateChange): Completable =
        Completable.fromAction { appendAnnotationState(annotation, stateChange) }.subscribeOn(Schedulers.io())

    /** The review states appended to the annotation, oldest first. */
    override fun getReviewHistory(annotation: Annotation): List<AnnotationStateChange> =
        synchronized(this) { reviewHistory[annotation.uuid].orEmpty().toList() }

    override fun getReviewHistoryAsync(annotation: Annotation): Single<List<AnnotationStateChange>> =
        Single.fromCallable { getReviewHistory(annotation) }.subscribeOn(Schedulers.io())

    /** Each author under the state they set last, and the state that `creatorName` set last; null before any review. */
    override fun getReviewSummary(annotation: Annotation, creatorName: String?): AnnotationReviewSummary? {
        // LinkedHashMap keeps authors in the order they first appear, while later entries
        // overwrite their state.
        val latest = LinkedHashMap<String, AuthorState>()
        getReviewHistory(annotation).forEach { latest[it.author] = it.authorState }
        if (latest.isEmpty()) return null
        // Example: history [(a, X), (b, Y), (a, Y)] gives latest {a: Y, b: Y}, so the summary
        // groups Y as [a, b]. With creatorName b the own state is Y; with an author absent from
        // the history, or null, it is null.
        return AnnotationReviewSummary(latest.entries.groupBy({ it.value }, { it.key }), latest[creatorName])
    }

    override fun getReviewSummaryAsync(annotation: Annotation, creatorName: String?): Maybe<AnnotationReviewSummary> =
        Maybe.fromCallable<AnnotationReviewSummary> { getReviewSummary(annotation, creatorName) }.subscribeOn(Schedulers.io())

    /** Makes the annotation of the Instant JSON (see createAnnotationFromInstantJsonAnnotation) and tells the listeners. */
    override fun createAnnotationFromInstantJson(instantJson: String): Annotation {
        // The annotation is made under the monitor, with runBlocking waiting on the suspending
        // call; a null result ends in IllegalStateException from error().
        val annotation = synchronized(this) { runBlocking { createAnnotationFromInstantJsonAnnotation(instantJson) } }
            ?: error("Annotation is not valid JSON.")
        notifyAnnotationCreated(annotation)
        return annotation
    }

    override fun createAnnotationFromInstantJsonAsync(instantJson: String): Single<Annotation> =
        Single.fromCallable { createAnnotationFromInstantJson(instantJson) }.subscribeOn(Schedulers.io())

    /** Keeps the provider's data as the annotation's binary attachment (its content type beside it). */
    override fun attachBinaryInstantJsonAttachment(annotation: Annotation, dataProvider: DataProvider, contentType: String) {
        // The whole provider is read from offset 0 before the monitor is taken; a second
        // attachment for the same uuid replaces the first.
        val bytes = dataProvider.read(dataProvider.size, 0)
        synchronized(this) { binaryAttachments[annotation.uuid] = bytes to contentType }
    }

    /** Writes the annotation's binary attachment to the stream and answers its content type (null without one). */
    override fun fetchBinaryInstantJsonAttachment(annotation: Annotation, outputStream: OutputStream): String? {
        // The bytes are written outside the monitor; the stream is neither flushed nor closed
        // here.
        val (bytes, contentType) = synchronized(this) { binaryAttachments[annotation.uuid] } ?: return null
        outputStream.write(bytes)
        return contentType
    }

    override fun hasBinaryInstantJsonAttachment(annotation: Annotation): Boolean = synchronized(this) { annotation.uuid in binaryAttachments }

    override fun getAppearanceStreamProvider(): AppearanceStreamProvider = appearanceStreamProvider

    override fun addAppearanceStreamGenerator(appearanceStreamGenerator: AppearanceStreamGenerator) =
        addAppearanceStreamGenerator(appearanceStreamGenerator, false)

    /** A generator prepended is asked before those given earlier. */
    override fun addAppearanceStreamGenerator(appearanceStreamGenerator: AppearanceStreamGenerator, prepend: Boolean) {
        // With prepend the generator goes to index 0, ahead of all earlier ones; otherwise it is
        // appended.
        if (prepend) appearanceStreamProvider.generators.add(0, appearanceStreamGenerator) else appearanceStreamProvider.generators.add(appearanceStreamGenerator)
    }

    override fun removeAppearanceStreamGenerator(appearanceStreamGenerator: AppearanceStreamGenerator) {
        appearanceStreamProvider.generators.remove(appearanceStreamGenerator)
    }

    override fun setProperties(nativeAnnotation: NativeAnnotation, propertiesData: ByteArray, extraData: ByteArray?): RectF =
        nativeAnnotationManager.setProperties(nativeAnnotation, propertiesData, extraData)

    /**
     * Listeners are called on the thread that made the change, in the order they were added.
     */
    override fun notifyAnnotationCreated(annotation: Annotation) = listeners.forEach { it.onAnnotationCreated(annotation) }

    override fun notifyAnnotationRemoved(annotation: Annotation) = listeners.forEach { it.onAnnotationRemoved(annotation) }

    override fun notifyAnnotationUpdated(annotation: Annotation) = listeners.forEach { it.onAnnotationUpdated(annotation) }

    override fun notifyAnnotationZOrderChanged(pageIndex: Int, oldOrder: List<Annotation>, newOrder: List<Annotation>) =
        listeners.forEach { it.onAnnotationZOrderChanged(pageIndex, oldOrder, newOrder) }

    /** Review states are a part of annotation replies, a licence feature: without it, this throws. */
    internal fun ensureAnnotationRepliesLicense() {
        // The check uses the feature set that the engine reports for the licence; the exception
        // stops the caller before anything is appended.
        if (!Modules.getFeatures().hasLicenseFeature(NativeLicenseFeatures.ANNOTATION_REPLIES)) {
            throw InvalidNutrientLicenseException("Appending a review state requires the annotation replies feature.")
        }
    }

    /** Whether the document holds changes that are not saved yet. */
    override fun hasUnsavedChanges(): Boolean = annotationsModified || internalPdfDocument.nativeDocument.hasUnsavedChanges()

    override fun addOnAnnotationUpdatedListener(listener: AnnotationProvider.OnAnnotationUpdatedListener) {
        // addIfAbsent ignores a listener added twice, so each one hears each event once.
        listeners.addIfAbsent(listener)
    }

    override fun removeOnAnnotationUpdatedListener(listener: AnnotationProvider.OnAnnotationUpdatedListener) {
        listeners.remove(listener)
    }

    /** The page's kept annotations, made of the engine's the first time (and again once the page is marked stale). */
    private fun page(pageIndex: Int): List<Annotation> {
        // A stale page's list is dropped and its stale mark cleared together, so getOrPut below
        // builds the page again from the engine.
        if (invalidCachePages.remove(pageIndex)) annotationCache.remove(pageIndex)
        return annotationCache.getOrPut(pageIndex) {
            // Callers hold the monitor, so a page is built only once even with several readers.
            val nativeAnnotations = nativeAnnotationManager.getAnnotations(pageIndex)
            // Engine objects that give no annotation are dropped; each annotation made gets the
            // listener that writes its changes back.
            runBlocking { nativeAnnotations.mapNotNullTo(ArrayList()) { createAnnotationForNativeAnnotationLocked(it, false) } }
                .onEach(::writeChanges)
        }
    }

    /** An annotation made of the engine's object (see createAnnotationForNativeAnnotationLocked); an attached one writes its changes back. */
    override fun createAnnotationForNativeAnnotation(nativeAnnotation: NativeAnnotation, retainDetachedNativeAnnotation: Boolean): Annotation? =
        runBlocking { providerMutex.withLock { createAnnotationForNativeAnnotationLocked(nativeAnnotation, retainDetachedNativeAnnotation) } }
            ?.also { if (it.isAttached) writeChanges(it) }

    /**
     * The engine's values of an annotation, read into its property manager
     * (see AnnotationPropertyManager.getPropertiesFromNative).
     */
    fun readPropertiesFromNative(nativeAnnotation: NativeAnnotation, properties: AnnotationPropertyManager) {
        // When the engine gives no properties, nothing is set.
        val bytes = nativeAnnotationManager.getProperties(nativeAnnotation) ?: return
        readProperties(AnnotationProperties.getRootAsAnnotationProperties(ByteBuffer.wrap(bytes)), properties)
        // The object number is set only when the engine reports an id; the picture only for an
        // image stamp whose drawing succeeds (see readImage).
        nativeAnnotation.annotationId?.let { properties.set(AnnotationPropertyManager.OBJECT_NUMBER, it) }
        readImage(nativeAnnotation, properties)?.let { properties.set(AnnotationPropertyManager.BITMAP, it) }
        // A sound's samples come from the engine's extra data, the counterpart of what
        // beforeAttachingNativeAnnotation writes.
        if (nativeAnnotation.annotationType == NativeAnnotationType.SOUND) nativeAnnotationManager.getExtraData(nativeAnnotation)?.let { properties.set(AnnotationPropertyManager.AUDIO_DATA, it) }
    }

    /** Each later change of the attached annotation's values is written to its engine object. */
    private fun writeChanges(annotation: Annotation) {
        // A change of any key rewrites the full property set with writeProperties, not just the
        // changed value.
        annotation.internal.properties.setOnPropertyChangeListener { key, _, _ ->
            if (!onBeforeSynchronizeToNativeObject(annotation)) return@setOnPropertyChangeListener
            val target = annotation.nativeAnnotation ?: return@setOnPropertyChangeListener
            // A new sound (or its new format) goes to the engine as the extra data (no samples: none).
            val sound = if (key == AnnotationPropertyManager.AUDIO_DATA || key == AnnotationPropertyManager.AUDIO_FORMAT) (annotation as? SoundAnnotation)?.audioData ?: ByteArray(0) else null
            // For keys other than the sound keys, the extra data passed is null.
            nativeAnnotationManager.setProperties(target, writeProperties(annotation), sound)
            // The image resource is rewritten only when the bitmap itself changed.
            if (key == AnnotationPropertyManager.BITMAP) writeImage(annotation, target)
            // Listeners hear of the update after the engine has it.
            notifyAnnotationUpdated(annotation)
        }
    }

    /** Whether the annotation's changes go to an engine object: it is attached and the engine holds it. */
    override fun onBeforeSynchronizeToNativeObject(annotation: Annotation): Boolean = annotation.isAttached && annotation.nativeAnnotation != null

    /**
     * An image stamp's picture, as the engine draws it: its image resource drawn at its box's size
     * (in pixels of the screen's density); null for an annotation without one.
     */
    private fun readImage(nativeAnnotation: NativeAnnotation, properties: AnnotationPropertyManager): Bitmap? {
        // Only stamps can carry a picture, and only when the engine holds an image resource for
        // them.
        if (nativeAnnotation.annotationType != NativeAnnotationType.STAMP) return null
        nativeResourceManager.findImageResource(nativeAnnotation) ?: return null
        val box = properties.get(AnnotationPropertyManager.BOUNDING_BOX, RectF::class.java) ?: return null
        val density = Resources.getSystem().displayMetrics.density
        // Example at density 2.0 with a box 100.3 wide and -50 high: width is ceil(200.6) = 201
        // and height ceil(100) = 100; the absolute value allows boxes stored with top below
        // bottom.
        val width = Math.ceil((box.width() * density).toDouble()).toInt()
        val height = Math.ceil((Math.abs(box.height()) * density).toDouble()).toInt()
        // A box with no area gives no bitmap.
        if (width <= 0 || height <= 0) return null
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // The engine draws into the whole bitmap; if drawing reports an error, the result is null.
        return bitmap.takeUnless { NativeAnnotationRenderer.drawAnnotation(nativeAnnotation, it, 0, 0, width, height, null).hasError }
    }

    /** An image stamp's picture goes to the engine as the annotation's image resource. */
    private fun writeImage(annotation: Annotation, nativeAnnotation: NativeAnnotation) {
        val bitmap = (annotation as? StampAnnotation)?.bitmap ?: return
        // The bitmap is turned into an engine image and stored as this annotation's image
        // resource.
        nativeResourceManager.createImageResource(nativeAnnotation, NativeImageFactory.fromBitmap(bitmap, 100).first)
    }

    private companion object {
        /** How many engine annotations the cache keeps; the rest are found again on their pages when used. */
        const val NATIVE_ANNOTATION_CACHE_SIZE = 1024

        /** The conversions of the engine's flatbuffer values. */
        val fbs: FlatbufferConverters = FlatbufferConverters.INSTANCE

        /** The engine's properties of an annotation as values of its property manager. */
        fun readProperties(p: AnnotationProperties, properties: AnnotationPropertyManager) {
            properties.set(AnnotationPropertyManager.PAGE_INDEX, p.pageIndex)
            // Values that the converters give as null are left unset, so the manager keeps its own
            // values for them.
            fbs.toRect(p.bbox)?.let { properties.set(AnnotationPropertyManager.BOUNDING_BOX, it) }
            fbs.toColor(p.color)?.let { properties.set(AnnotationPropertyManager.COLOR, it) }
            fbs.toColor(p.fillColor)?.let { properties.set(AnnotationPropertyManager.FILL_COLOR, it) }
            fbs.toFloat(p.alpha)?.let { properties.set(AnnotationPropertyManager.ALPHA, it) }
            fbs.toFloat(p.extGstateAlphaFill)?.let { properties.set(AnnotationPropertyManager.FILL_ALPHA, it) }
            // Enumerations arrive as ordinals: 0 is left unset, and a positive value picks that
            // entry of the enum, which must list its entries in the engine's order; the same holds
            // for border style, border effect, justification and intent below.
            if (p.blendMode > 0) properties.set(AnnotationPropertyManager.BLEND_MODE, BlendMode.values()[p.blendMode.toInt()])
            if (p.rotation != 0) properties.set(AnnotationPropertyManager.ROTATION, p.rotation)
            fbs.toRect(p.contentSize)?.let { properties.set(AnnotationPropertyManager.CONTENT_SIZE, it) }
            p.subText?.let { properties.set(AnnotationPropertyManager.SUBTITLE, it) }
            p.overlayText?.let { properties.set(AnnotationPropertyManager.OVERLAY_TEXT, it) }
            if (p.repeatOverlayText) properties.set(AnnotationPropertyManager.REPEAT_OVERLAY_TEXT, true)
            fbs.toColor(p.outlineColor)?.let { properties.set(AnnotationPropertyManager.OUTLINE_COLOR, it) }
            // A positive sample rate marks sound data: rate, bits, channels and encoding are kept
            // together as one four-int array, in that order.
            if (p.soundRate > 0) properties.set(AnnotationPropertyManager.AUDIO_FORMAT, intArrayOf(p.soundRate, p.soundBits, p.soundChannels, p.soundEncoding))
            // These are set on every read, unlike the optional values around them.
            properties.set(AnnotationPropertyManager.BORDER_WIDTH, p.lineWidth)
            properties.set(AnnotationPropertyManager.CONTENTS, p.contents)
            properties.set(AnnotationPropertyManager.NAME, p.name)
            properties.set(AnnotationPropertyManager.SUBJECT, p.subject)
            properties.set(AnnotationPropertyManager.CREATOR, p.creator)
            p.iconName?.let {
                properties.set(AnnotationPropertyManager.ICON_NAME, it)
                // For a stamp, the icon name also gives its stamp type.
                if (p.type.toInt() == AnnotationType.STAMP.ordinal) properties.set(AnnotationPropertyManager.STAMP_TYPE, StampType.fromName(it))
            }
            p.action?.let(ActionFlatbufferConverters::toAction)?.let { properties.set(AnnotationPropertyManager.ACTION, it) }
            fbs.toMeasurementScale(p.measurementScale)?.let { properties.set(AnnotationPropertyManager.MEASUREMENT_SCALE, it) }
            fbs.toMeasurementPrecision(p.measurementPrecision)?.let { properties.set(AnnotationPropertyManager.MEASUREMENT_PRECISION, it) }
            fbs.toDate(p.creationDate)?.let { properties.set(AnnotationPropertyManager.CREATED_DATE, it) }
            fbs.toDate(p.lastModifiedDate)?.let { properties.set(AnnotationPropertyManager.MODIFIED_DATE, it) }
            fbs.toEnumSet(p.flags.toLong(), AnnotationFlags::class.java, null)?.let { properties.set(AnnotationPropertyManager.FLAGS, it) }
            if (p.quadrilateralsLength > 0) {
                // Each quadrilateral is converted in buffer order.
                properties.set(AnnotationPropertyManager.QUADRILATERALS, (0 until p.quadrilateralsLength).map { i ->
                    fbs.toQuadrilateral(p.quadrilaterals(i))
                })
            }
            if (p.pointsLength > 0) {
                // Free text keeps its points as callout points; every other type keeps them as
                // plain points.
                val key = if (p.type.toInt() == AnnotationType.FREETEXT.ordinal) AnnotationPropertyManager.CALLOUT_POINTS else AnnotationPropertyManager.POINTS
                properties.set(key, (0 until p.pointsLength).map { PointF(p.points(it)!!.x, p.points(it)!!.y) })
            }
            if (p.lineEndsLength > 0) {
                val ends = (0 until p.lineEndsLength).map { LineEndType.values()[p.lineEnds(it).toInt()] }
                // Free text keeps a single line end; other types keep a pair, where a missing
                // second end becomes NONE. Example: ends [X] give (X, NONE).
                properties.set(AnnotationPropertyManager.LINE_ENDS, if (p.type.toInt() == AnnotationType.FREETEXT.ordinal) ends[0] else androidx.core.util.Pair(ends[0], ends.getOrElse(1) { LineEndType.NONE }))
            }
            if (p.borderStyle > 0) properties.set(AnnotationPropertyManager.BORDER_STYLE, BorderStyle.values()[p.borderStyle.toInt()])
            // Dash lengths keep buffer order.
            if (p.dashArrayLength > 0) properties.set(AnnotationPropertyManager.BORDER_DASH_ARRAY, (0 until p.dashArrayLength).map { p.dashArray(it) })
            if (p.borderEffect > 0) properties.set(AnnotationPropertyManager.BORDER_EFFECT, BorderEffect.values()[p.borderEffect.toInt()])
            if (p.borderEffectIntensity > 0) properties.set(AnnotationPropertyManager.BORDER_EFFECT_INTENSITY, p.borderEffectIntensity)
            if (p.fontSize > 0) properties.set(AnnotationPropertyManager.TEXT_SIZE, p.fontSize)
            if (p.isSignature) properties.set(AnnotationPropertyManager.IS_SIGNATURE, true)
            // The properties block may be absent; only a true flag is set.
            if (p.instantProperties?.legacyIsInstantCommentThreadRoot == true) properties.set(AnnotationPropertyManager.IS_INSTANT_COMMENT_ROOT, true)
            if (p.textJustification > 0) properties.set(AnnotationPropertyManager.TEXT_JUSTIFICATION, FreeTextAnnotation.FreeTextTextJustification.values()[p.textJustification.toInt()])
            if (p.freeTextIntent > 0) properties.set(AnnotationPropertyManager.FREETEXT_INTENT, FreeTextAnnotation.FreeTextAnnotationIntent.values()[p.freeTextIntent.toInt()])
            properties.set(AnnotationPropertyManager.FONT_NAME, p.fontName)
            if (p.linesLength > 0) {
                // Each line becomes the list of its drawing points' x and y; any further value of
                // a drawing point is not read.
                properties.set(AnnotationPropertyManager.LINES, (0 until p.linesLength).map { i ->
                    val line = p.lines(i)!!
                    (0 until line.drawingPointsLength).map { PointF(line.drawingPoints(it)!!.x, line.drawingPoints(it)!!.y) }
                })
            }
        }

        /** The annotation's values as the engine's properties. */
        @Suppress("UNCHECKED_CAST")
        fun writeProperties(annotation: Annotation): ByteArray {
            val values = annotation.internal.properties
            // The builder grows past its starting capacity as needed.
            val b = FlatBufferBuilder(256)
            // 0 stands for no offset: a null string creates nothing, and the matching add below is
            // skipped.
            fun string(value: String?) = value?.let { b.createString(it) } ?: 0
            // FlatBuffers does not allow a string or vector to be created while a table is being
            // built, so they are all made before startAnnotationProperties.
            val contents = string(annotation.contents)
            val name = string(annotation.name)
            val subject = string(annotation.subject)
            val creator = string(annotation.creator)
            // An explicit icon name wins; otherwise a stamp type's enum name is used.
            val iconName = string(
                values.get(AnnotationPropertyManager.ICON_NAME, String::class.java) ?: values.get(AnnotationPropertyManager.STAMP_TYPE, StampType::class.java)?.name,
            )
            val quadrilaterals = values.get(AnnotationPropertyManager.QUADRILATERALS, List::class.java) as List<com.pspdfkit.internal.Quadrilateral>?
            val quadrilateralVector = if (quadrilaterals.isNullOrEmpty()) 0 else {
                AnnotationProperties.startQuadrilateralsVector(b, quadrilaterals.size)
                // The builder writes back to front, so items are pushed in reverse to be read in
                // list order; the same holds for the points and drawing points below.
                for (q in quadrilaterals.asReversed()) {
                    Quadrilateral.createQuadrilateral(
                        b, q.topLeft.x, q.topLeft.y, q.topRight.x, q.topRight.y,
                        q.bottomLeft.x, q.bottomLeft.y, q.bottomRight.x, q.bottomRight.y,
                    )
                }
                b.endVector()
            }
            // Plain points are preferred; callout points are used only when there are none,
            // matching the split made in readProperties.
            val points = (values.get(AnnotationPropertyManager.POINTS, List::class.java) ?: values.get(AnnotationPropertyManager.CALLOUT_POINTS, List::class.java)) as List<PointF>?
            val pointVector = if (points.isNullOrEmpty()) 0 else {
                AnnotationProperties.startPointsVector(b, points.size)
                for (p in points.asReversed()) Point.createPoint(b, p.x, p.y)
                b.endVector()
            }
            val lines = values.get(AnnotationPropertyManager.LINES, List::class.java) as List<List<PointF>>?
            val lineVector = if (lines.isNullOrEmpty()) 0 else {
                // Each line's point vector and Line table are finished before the next line
                // begins, and the outer vector then lists their offsets.
                val offsets = lines.map { line ->
                    Line.startDrawingPointsVector(b, line.size)
                    for (p in line.asReversed()) DrawingPoint.createDrawingPoint(b, p.x, p.y, 0.5f)
                    Line.createLine(b, b.endVector())
                }
                AnnotationProperties.createLinesVector(b, offsets.toIntArray())
            }
            // A pair gives two ends, a single end (free text) gives one, and anything else none,
            // the reverse of readProperties.
            val lineEnds = when (val ends = values.get(AnnotationPropertyManager.LINE_ENDS, Any::class.java)) {
                is androidx.core.util.Pair<*, *> -> listOf(ends.first as LineEndType, ends.second as LineEndType)
                is LineEndType -> listOf(ends)
                else -> emptyList()
            }
            val lineEndVector = if (lineEnds.isEmpty()) 0 else AnnotationProperties.createLineEndsVector(b, lineEnds.map { it.ordinal.toShort() }.toShortArray())
            val dashes = annotation.borderDashArray
            val dashVector = if (dashes.isNullOrEmpty()) 0 else AnnotationProperties.createDashArrayVector(b, dashes.toIntArray())
            // Only free text writes a font name; stamp title and subtitle are written only for
            // stamps, and overlay text only for redactions.
            val fontName = if (annotation is FreeTextAnnotation) string(annotation.fontName) else 0
            val stampTitle = string((annotation as? StampAnnotation)?.title)
            val subText = string((annotation as? StampAnnotation)?.subtitle)
            val overlayText = string((annotation as? RedactionAnnotation)?.overlayText)
            // The scale's offset is made before the table starts.
            val scale = fbs.toFbsScaleOffset(annotation.measurementScale, b)
            // From here on, fields are added to the open table.
            AnnotationProperties.startAnnotationProperties(b)
            scale?.let { AnnotationProperties.addMeasurementScale(b, it) }
            fbs.toFbsPrecisionOffset(annotation.measurementPrecision, b)?.let { AnnotationProperties.addMeasurementPrecision(b, it) }
            AnnotationProperties.addType(b, annotation.type.ordinal.toShort())
            if (lineEndVector != 0) AnnotationProperties.addLineEnds(b, lineEndVector)
            // Border style, effect and effect intensity are always written, the enums as ordinals.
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
                // An outline color of 0 is not written.
                if (annotation.outlineColor != 0) AnnotationProperties.addOutlineColor(b, fbs.toFbsColorOffset(annotation.outlineColor, b)!!)
            }
            AnnotationProperties.addRotation(b, annotation.rotation)
            if (annotation is SoundAnnotation) {
                AnnotationProperties.addSoundRate(b, annotation.sampleRate)
                AnnotationProperties.addSoundBits(b, annotation.sampleSize)
                AnnotationProperties.addSoundChannels(b, annotation.channels)
                AnnotationProperties.addSoundEncoding(b, annotation.audioEncoding.ordinal)
            }
            values.get(AnnotationPropertyManager.CONTENT_SIZE, RectF::class.java)?.let {
                // The rect is normalised so that top holds the larger y and bottom the smaller.
                // Example: RectF(0, 10, 50, 40) is written as RectF(0, 40, 50, 10); the bounding
                // box below is treated the same way.
                AnnotationProperties.addContentSize(b, fbs.toFbsRectOffset(RectF(it.left, maxOf(it.top, it.bottom), it.right, minOf(it.top, it.bottom)), b)!!)
            }
            AnnotationProperties.addBlendMode(b, annotation.blendMode.ordinal.toShort())
            fbs.toFbsFloatOffset(values.get(AnnotationPropertyManager.FILL_ALPHA, Float::class.javaObjectType), b)?.let { AnnotationProperties.addExtGStateAlphaFill(b, it) }
            AnnotationProperties.addIsSignature(b, annotation.isSignature)
            // The thread-root mark is written only when it is set.
            if (annotation.isInstantCommentThreadRoot) AnnotationProperties.addInstantProperties(b, InstantProperties.createInstantProperties(b, true))
            AnnotationProperties.addPageIndex(b, annotation.pageIndex)
            values.get(AnnotationPropertyManager.BOUNDING_BOX, RectF::class.java)?.let {
                AnnotationProperties.addBbox(b, fbs.toFbsRectOffset(RectF(it.left, maxOf(it.top, it.bottom), it.right, minOf(it.top, it.bottom)), b)!!)
            }
            fbs.toFbsColorOffset(values.get(AnnotationPropertyManager.COLOR, Int::class.javaObjectType), b)?.let { AnnotationProperties.addColor(b, it) }
            fbs.toFbsColorOffset(values.get(AnnotationPropertyManager.FILL_COLOR, Int::class.javaObjectType), b)?.let { AnnotationProperties.addFillColor(b, it) }
            fbs.toFbsFloatOffset(values.get(AnnotationPropertyManager.ALPHA, Float::class.javaObjectType), b)?.let { AnnotationProperties.addAlpha(b, it) }
            AnnotationProperties.addLineWidth(b, annotation.borderWidth)
            if (contents != 0) AnnotationProperties.addContents(b, contents)
            if (name != 0) AnnotationProperties.addName(b, name)
            if (subject != 0) AnnotationProperties.addSubject(b, subject)
            if (creator != 0) AnnotationProperties.addCreator(b, creator)
            if (iconName != 0) AnnotationProperties.addIconName(b, iconName)
            fbs.toFbsDateOffset(annotation.createdDate, b)?.let { AnnotationProperties.addCreationDate(b, it) }
            fbs.toFbsDateOffset(annotation.modifiedDate, b)?.let { AnnotationProperties.addLastModifiedDate(b, it) }
            // The flags go in as one unsigned bit set.
            AnnotationProperties.addFlags(b, fbs.toFbsEnumSetOffset(annotation.flags)!!.toULong())
            if (quadrilateralVector != 0) AnnotationProperties.addQuadrilaterals(b, quadrilateralVector)
            if (pointVector != 0) AnnotationProperties.addPoints(b, pointVector)
            if (lineVector != 0) AnnotationProperties.addLines(b, lineVector)
            // endAnnotationProperties closes the table, and the buffer is finished with it as
            // root.
            AnnotationProperties.finishAnnotationPropertiesBuffer(b, AnnotationProperties.endAnnotationProperties(b))
            // Returns only the bytes the builder used.
            return b.sizedByteArray()
        }
    }
}
