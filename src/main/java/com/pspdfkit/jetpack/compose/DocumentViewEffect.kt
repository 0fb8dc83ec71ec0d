package com.pspdfkit.jetpack.compose

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.compose.runtime.snapshotFlow
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentContainerView
import com.pspdfkit.R
import com.pspdfkit.configuration.activity.PdfActivityConfiguration
import com.pspdfkit.internal.jetpack.compose.ComposePdfFragment
import com.pspdfkit.internal.ui.PdfUiParam
import com.pspdfkit.ui.DocumentDescriptor
import kotlinx.coroutines.CoroutineScope

/** The view that DocumentView lays out: the container its document fragment is shown in. */
internal fun documentContainer(context: Context): View =
    FragmentContainerView(context).apply { id = R.id.pspdf__compose_document_container }

/**
 * Shows the state's document in a document screen fragment of the activity (a [ComposePdfFragment],
 * whose document fragment shows the pages), reports its events to the manager's document and annotation
 * listeners and the shown page to the state, and scrolls to the page that the state is given, until the
 * DocumentView leaves the composition.
 */
internal fun documentViewEffect(
    activity: FragmentActivity,
    state: DocumentState,
    manager: DocumentManager
): suspend CoroutineScope.() -> Unit = {
    val fragmentManager = activity.supportFragmentManager
    val fragment = ComposePdfFragment()
    fragment.arguments = Bundle().apply {
        putParcelableArrayList(PdfUiParam.DOCUMENT_DESCRIPTORS, arrayListOf(DocumentDescriptor.fromUri(state.documentUri)))
        putParcelable(PdfUiParam.CONFIGURATION, PdfActivityConfiguration.Builder(state.configuration).page(state.currentPage).build())
    }
    fragment.setDocumentListener(manager.documentListener)
    fragment.setAnnotationListener(manager.annotationListener)
    fragmentManager.beginTransaction().replace(R.id.pspdf__compose_document_container, fragment).commitNow()
    PdfFragmentExtensionsKt.addPageChangedListener(checkNotNull(fragment.pdfFragment)) { page -> state.currentPageState.value = page as Int; Unit }
    try {
        snapshotFlow { state.currentPage }.collect { page ->
            val pdfFragment = fragment.pdfFragment
            if (pdfFragment?.document != null && page != pdfFragment.pageIndex) fragment.setPageIndex(page)
        }
    } finally {
        if (!fragmentManager.isDestroyed && !fragmentManager.isStateSaved) {
            fragmentManager.beginTransaction().remove(fragment).commitNow()
        }
    }
}
