/*
 * Builds and maintains the flat list of ListItem entries shown in an annotation outline, and
 * carries the user's deletes and drag-reorders back into the document. refreshAnnotations scans
 * pages in the background and appends each page's items on the main thread, reporting progress
 * through AnnotationProviderListener. commitReorder and the remove methods change the shared
 * annotations list at once and start the document edits asynchronously on the document scope.
 * document and configuration must be set first, since each public entry point returns early while
 * the one it needs is null.
 */
package com.pspdfkit.internal.views.outline.annotations

import android.content.Context
import androidx.annotation.VisibleForTesting
import com.pspdfkit.annotations.Annotation
import com.pspdfkit.annotations.AnnotationType
import com.pspdfkit.annotations.TextMarkupAnnotation
import com.pspdfkit.annotations.WidgetAnnotation
import com.pspdfkit.configuration.PdfConfiguration
import com.pspdfkit.internal.annotations.createCompoundEditForAction
import com.pspdfkit.internal.model.InternalPdfDocument
import com.pspdfkit.internal.model.launchOnDocumentScope
import com.pspdfkit.internal.undo.annotations.OnEditRecordedListener
import com.pspdfkit.internal.utilities.PresentationUtils
import com.pspdfkit.internal.utilities.StringUtils
import com.pspdfkit.utils.PdfLog
import java.util.EnumSet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * listedAnnotationTypes is read on every page scan, so changing it affects the next refresh but
 * not items already listed.
 */
internal class AnnotationListProvider(
    var listedAnnotationTypes: EnumSet<AnnotationType>,
    internal val listener: AnnotationProviderListener,
    internal val onEditRecordedListener: OnEditRecordedListener?,
    private val context: Context
) {

    companion object {

        private const val LOG_TAG = "Acme.AnnotListProvider"

        /**
         * Caps how many pages a refresh scans, so very long documents list annotations only from
         * their first pages.
         */
        private const val MAX_PAGES_TO_CHECK = 2000

        /**
         * Titles longer than this are cut and get an ellipsis appended in normalizeTitle.
         */
        private const val MAX_TITLE_LENGTH = 200

        /**
         * Maximum number of highlight rects used for the text preview of
         * highlights with many rects.
         */
        @VisibleForTesting
        internal const val MAX_HIGHLIGHT_RECTS_FOR_PREVIEW = 50

        /**
         * Highest rect count for which the full highlight text is extracted.
         * Above it only the first [MAX_HIGHLIGHT_RECTS_FOR_PREVIEW] rects are used.
         */
        @VisibleForTesting
        internal const val MAX_HIGHLIGHT_RECTS_FOR_TEXT = 100

        /**
         * Picks the number of rects to pass to text extraction given the total
         * highlight rect count.
         */
        @VisibleForTesting
        internal fun previewRectCount(totalRectCount: Int): Int {
            // For example, 150 rects give 50 and 30 rects give 30; only reached when
            // shouldUseFullHighlightText is false.
            return minOf(totalRectCount, MAX_HIGHLIGHT_RECTS_FOR_PREVIEW)
        }

        /**
         * Returns true if the given total highlight rect count is at or below
         * [MAX_HIGHLIGHT_RECTS_FOR_TEXT] and should be extracted as full text.
         */
        @VisibleForTesting
        internal fun shouldUseFullHighlightText(totalRectCount: Int): Boolean {
            // The boundary is inclusive: 100 rects still use the full text, 101 switch to the
            // preview count.
            return totalRectCount <= MAX_HIGHLIGHT_RECTS_FOR_TEXT
        }
    }

    var configuration: PdfConfiguration? = null

    var document: InternalPdfDocument? = null

    /**
     * Non-null only while a refresh is running; removeAllItems and removeItem read it to report
     * whether an update is still in progress.
     */
    internal var refreshJob: Job? = null

    /**
     * Copied into each item when it is built, so a change applies only to items created by later
     * scans.
     */
    var annotationListReorderingEnabled: Boolean = true

    /**
     * Holds page header items as well as annotation and form items; commitReorder filters headers
     * out before comparing orders.
     */
    internal val annotations = ArrayList<ListItem>()

    interface AnnotationProviderListener {
        fun onAnnotationsUpdated(annotationList: List<ListItem>, isAnnotationUpdateInProgress: Boolean)
    }

    private fun normalizeTitle(title: String?): String? {
        // Null comes back as null and an empty string comes back unchanged, skipping the
        // line-break cleanup.
        if (title.isNullOrEmpty()) return title ?: return null

        val cleaned = StringUtils.removeLineBreaks(title)
            .trim()

        // For example, a 250-character cleaned title becomes its first 200 characters plus "...",
        // 203 in total.
        return if (cleaned.length > MAX_TITLE_LENGTH) {
            cleaned.take(MAX_TITLE_LENGTH) + "..."
        } else {
            cleaned
        }
    }

    internal suspend fun getAnnotationListItemsForPage(
        document: InternalPdfDocument,
        pageIndex: Int
    ): List<ListItem> {
        // Annotations are listed in reverse order of the page's annotation list.
        return document.annotationProvider.getAnnotations(pageIndex)
            .asReversed()
            .filter { listedAnnotationTypes.contains(it.type) && PresentationUtils.isAnnotationVisible(it) }
            .map { annotation ->
                val listItem: ListItem
                if (annotation is WidgetAnnotation) {
                    val formElement = annotation.formElement
                    // A widget whose form element turns out null at runtime falls through to a
                    // plain annotation item below.
                    @Suppress("SENSELESS_COMPARISON")
                    if (formElement != null) {
                        // Form items take their title from the form element rather than from the
                        // annotation.
                        val title = normalizeTitle(ListItem.FormListItem.computeFormElementTitle(context, formElement))
                        listItem = ListItem.FormListItem(annotation, formElement, annotationListReorderingEnabled, title)
                    } else {
                        val title = normalizeTitle(getAnnotationTitle(document, annotation))
                        listItem = ListItem.AnnotationListItem(annotation, annotationListReorderingEnabled, title)
                    }
                } else {
                    val title = normalizeTitle(getAnnotationTitle(document, annotation))
                    listItem = ListItem.AnnotationListItem(annotation, annotationListReorderingEnabled, title)
                }
                listItem
            }
    }

    /**
     * Returns a human-readable title for the given annotation. Text-markup
     * annotations use their `/Contents`, or else the page text covered by
     * their rects. All other annotations use their localized description.
     */
    private fun getAnnotationTitle(document: InternalPdfDocument, annotation: Annotation): String {
        if (annotation is TextMarkupAnnotation) {
            val contents = annotation.contents

            // Prefer /Contents when it is set and the annotation isn't an
            // instant-comment thread root.
            if (!annotation.isInstantCommentThreadRoot && !contents.isNullOrEmpty()) {
                return contents
            }

            // Fall back to the text covered by the annotation's rects. Highlights
            // with many rects only use a limited number of rects for the preview.
            val totalRectCount = annotation.rectsCount
            // With no rects there is no covered text to extract, so the generic description is
            // used.
            if (totalRectCount == 0) {
                return PresentationUtils.getLocalizedDescriptionForAnnotation(context, annotation, false)
            }

            // For example, 80 rects use all rects, while 150 rects use only the first 50.
            val rectsToShow = if (shouldUseFullHighlightText(totalRectCount)) {
                annotation.rects
            } else {
                annotation.getRects(previewRectCount(totalRectCount))
            }
            val previewText = document.getPageText(document.getPageTextBlocks(annotation.pageIndex, rectsToShow, false))
            // Covered text can be empty, for example over a page region with no text, so the
            // description is the fallback.
            if (previewText.isEmpty()) {
                return PresentationUtils.getLocalizedDescriptionForAnnotation(context, annotation, false)
            }
            return previewText
        }

        return PresentationUtils.getLocalizedDescriptionForAnnotation(context, annotation, false)
    }

    fun commitReorder(reorderedItems: List<ListItem>) {
        // Without a document or configuration the reorder is silently dropped and the list keeps
        // its old order.
        val doc = document ?: return
        val config = configuration ?: return

        val originalItems = annotations.filterNot { it is ListItem.PageHeaderListItem }
        val newItems = reorderedItems.filterNot { it is ListItem.PageHeaderListItem }

        // Header positions are ignored, so moving only headers changes nothing and notifies no
        // one.
        if (originalItems == newItems) {
            return
        }

        // Z-order exists only within a page, so each page's items are renumbered separately.
        val byPage = newItems.groupBy { it.pageIndex }

        val annotationProvider = doc.annotationProvider
        for ((_, pageItems) in byPage) {
            val reorderableItems = pageItems.filter { item ->
                item.annotation != null && item.canBeReordered(config)
            }

            // A page with fewer than two movable items has nothing to swap.
            if (reorderableItems.size < 2) continue

            // Each page gets its own job, and the list below updates at once without waiting for
            // these moves to finish.
            doc.launchOnDocumentScope {
                try {
                    val zIndices = reorderableItems.map { item ->
                        annotationProvider.getZIndex(item.annotation!!)
                    }

                    // The page's existing z-index values are reused, with the highest going to the
                    // first item in the new order. For example, items C, A, B with z-indices 5, 2,
                    // 7 become C=7, A=5, B=2.
                    val sortedZIndices = zIndices.sortedDescending()

                    for (i in reorderableItems.indices) {
                        annotationProvider.moveAnnotation(reorderableItems[i].annotation!!, sortedZIndices[i])
                    }
                } catch (t: Throwable) {
                    // A failure is only logged; the list has already taken the new order and is
                    // not rolled back.
                    PdfLog.e(LOG_TAG, t, "Failed to reorder annotation via annotation list.")
                }
            }
        }

        // reorderedItems replaces the list as given, headers included.
        annotations.clear()
        annotations.addAll(reorderedItems)
        listener.onAnnotationsUpdated(annotations, false)
    }

    fun refreshAnnotations() {
        val doc = document ?: return

        // Cancelling first keeps an older scan from appending into the freshly cleared list.
        refreshJob?.cancel()
        annotations.clear()
        // Reporting an empty list with the in-progress flag lets the UI clear itself before pages
        // arrive.
        listener.onAnnotationsUpdated(emptyList(), true)

        if (doc.pageCount > MAX_PAGES_TO_CHECK) {
            PdfLog.w(LOG_TAG, "Only loading annotations from first 2000 pages into annotation list.")
        }

        val pageCount = minOf(doc.pageCount, MAX_PAGES_TO_CHECK)

        // Page scanning runs off the main thread; only list mutation and listener calls switch
        // back to Main.
        refreshJob = doc.launchOnDocumentScope(Dispatchers.Default) {
            try {
                for (pageIndex in 0 until pageCount) {
                    val pageAnnotations = getAnnotationListItemsForPage(doc, pageIndex)
                    // Pages without listed annotations produce no listener call at all.
                    if (pageAnnotations.isNotEmpty()) {
                        withContext(Dispatchers.Main) {
                            annotations.addAll(pageAnnotations)
                            listener.onAnnotationsUpdated(annotations, true)
                        }
                    }
                }
            } finally {
                // Runs after normal completion, an exception or cancellation, marking the update
                // finished and clearing refreshJob.
                withContext(Dispatchers.Main) {
                    listener.onAnnotationsUpdated(annotations, false)
                    refreshJob = null
                }
            }
        }
    }

    fun removeAllItems() {
        val config = configuration ?: return
        val doc = document ?: return

        // Items the configuration does not allow editing stay both in the list and in the
        // document.
        val deletable = annotations.filter { it.canBeEdited(config) }

        val formElements = deletable.filterIsInstance<ListItem.FormListItem>()
        // This local list shadows the annotations field; the field is reached through
        // this.annotations below.
        val annotations = deletable.filterIsInstance<ListItem.AnnotationListItem>()

        // Form fields are reset before annotations are removed, all on the IO dispatcher in one
        // launched job.
        doc.launchOnDocumentScope(Dispatchers.IO) {
            formElements.forEach { clearFormElement(it) }

            val provider = doc.annotationProvider
            // The removals are grouped in one compound edit reported through
            // onEditRecordedListener, so they form a single recorded edit instead of one per
            // annotation.
            provider.createCompoundEditForAction(onEditRecordedListener) {
                annotations.forEach {
                    runBlocking {
                        provider.removeAnnotationFromPage(it.annotation)
                    }
                }
            }
        }

        // The list shrinks right away, before the background removal has run.
        this.annotations.removeAll(deletable)
        listener.onAnnotationsUpdated(this.annotations, refreshJob != null)
    }

    private fun internalRemove(item: ListItem) {
        val config = configuration
        // With no configuration, or an item that cannot be edited, nothing is removed and the list
        // is left unchanged.
        if (config != null && item.canBeEdited(config)) {
            when (item) {
                is ListItem.AnnotationListItem -> deleteAnnotation(item)
                is ListItem.FormListItem -> clearFormElement(item)
                else -> return
            }
            // Only runs after a delete or form reset; the early return above skips it for other
            // item kinds.
            annotations.remove(item)
        }
    }

    fun removeItem(item: ListItem) {
        internalRemove(item)
        // The listener is told about the current list even when internalRemove changed nothing.
        listener.onAnnotationsUpdated(annotations, refreshJob != null)
    }

    fun stopAnnotationUpdate() {
        refreshJob?.cancel()
        refreshJob = null
        // Unlike the finally block of a refresh, this reports completion immediately on the
        // calling thread.
        listener.onAnnotationsUpdated(annotations, false)
    }

    private fun deleteAnnotation(listItem: ListItem.AnnotationListItem) {
        document?.annotationProvider?.let { provider ->
            runBlocking {
                provider.removeAnnotationFromPage(listItem.annotation)
            }
        }
    }

    private fun clearFormElement(listItem: ListItem.FormListItem) {
        // Form items are cleared by resetting their field rather than deleting the widget
        // annotation.
        listItem.formElement.formField.reset()
    }
}
