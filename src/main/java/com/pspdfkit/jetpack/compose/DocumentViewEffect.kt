package com.pspdfkit.jetpack.compose

import android.content.Context
import android.graphics.PointF
import android.view.MotionEvent
import android.view.View
import androidx.compose.runtime.snapshotFlow
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentContainerView
import com.pspdfkit.R
import com.pspdfkit.annotations.Annotation
import com.pspdfkit.document.DocumentSaveOptions
import com.pspdfkit.document.DocumentSource
import com.pspdfkit.document.PdfDocument
import com.pspdfkit.ui.PdfFragment
import kotlinx.coroutines.CoroutineScope

/** The view that DocumentView lays out: the container its document fragment is shown in. */
internal fun documentContainer(context: Context): View =
    FragmentContainerView(context).apply { id = R.id.pspdf__compose_document_container }

/**
 * Shows the state's document in a fragment of the activity, reports its events to the manager's
 * document listener and the shown page to the state, and scrolls to the page that the state is
 * given, until the DocumentView leaves the composition.
 */
internal fun documentViewEffect(
    activity: FragmentActivity,
    state: DocumentState,
    manager: DocumentManager
): suspend CoroutineScope.() -> Unit = {
    val fragmentManager = activity.supportFragmentManager
    val fragment = PdfFragment.newInstance(DocumentSource(state.documentUri), state.configuration.configuration)
    fragment.setPageIndex(state.currentPage, false)
    val listener = manager.documentListener
    fragment.addDocumentListener(object : com.pspdfkit.listeners.DocumentListener {
        override fun onDocumentLoaded(document: PdfDocument) { listener.onDocumentLoaded.invoke(document) }
        override fun onDocumentLoadFailed(exception: Throwable) { listener.onDocumentLoadFailed.invoke(exception) }
        override fun onDocumentSave(document: PdfDocument, saveOptions: DocumentSaveOptions) = listener.onDocumentSave.invoke(document, saveOptions)
        override fun onDocumentSaveCancelled(document: PdfDocument?) { if (document != null) listener.onDocumentSaveCancelled.invoke(document) }
        override fun onDocumentSaveFailed(document: PdfDocument, exception: Throwable) { listener.onDocumentSaveFailed.invoke(document, exception) }
        override fun onDocumentSaved(document: PdfDocument) { listener.onDocumentSaved.invoke(document) }
        override fun onPageClick(document: PdfDocument, pageIndex: Int, event: MotionEvent?, pagePosition: PointF?, clickedAnnotation: Annotation?) =
            listener.onPageClick.invoke(document, pageIndex, event, pagePosition, clickedAnnotation)
        override fun onDocumentClick() = listener.onDocumentClick.invoke()
        override fun onPageChanged(document: PdfDocument, pageIndex: Int) { listener.onPageChanged.invoke(document, pageIndex) }
        override fun onDocumentZoomed(document: PdfDocument, pageIndex: Int, scaleFactor: Float) { listener.onDocumentZoomed.invoke(document, pageIndex, scaleFactor) }
        override fun onPageUpdated(document: PdfDocument, pageIndex: Int) { listener.onPageUpdated.invoke(document, pageIndex) }
    })
    PdfFragmentExtensionsKt.addPageChangedListener(fragment) { page -> state.currentPageState.value = page as Int; Unit }
    fragmentManager.beginTransaction().replace(R.id.pspdf__compose_document_container, fragment).commitNow()
    try {
        snapshotFlow { state.currentPage }.collect { page ->
            if (fragment.document != null && page != fragment.pageIndex) fragment.setPageIndex(page, true)
        }
    } finally {
        if (!fragmentManager.isDestroyed && !fragmentManager.isStateSaved) {
            fragmentManager.beginTransaction().remove(fragment).commitNow()
        }
    }
}
