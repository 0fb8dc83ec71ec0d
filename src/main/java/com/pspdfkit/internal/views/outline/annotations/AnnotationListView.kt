/*
 * Lists the document's annotations in a Compose view built on two objects. The provider loads and
 * changes the annotations, and the view model holds the list state that the composable collects.
 * Updates flow from the provider through onAnnotationsUpdated into the view model and then to the
 * composable. Edits flow back: deletions go straight to the provider, while reorders go through
 * the view model first. setDocument must reach both objects, since each keeps its own document and
 * configuration.
 */
package com.pspdfkit.internal.views.outline.annotations

import android.content.Context
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.pspdfkit.R
import com.pspdfkit.annotations.AnnotationType
import com.pspdfkit.compose.theme.NutrientTheme
import com.pspdfkit.configuration.PdfConfiguration
import com.pspdfkit.internal.annotations.AnnotationsListViewModel
import com.pspdfkit.internal.configuration.theming.OutlineViewThemeConfiguration
import com.pspdfkit.internal.model.InternalPdfDocument
import com.pspdfkit.internal.ui.annotations.AnnotationsListComposable
import com.pspdfkit.internal.ui.composables.createComposeView
import com.pspdfkit.internal.utilities.LocalizationUtils
import com.pspdfkit.internal.views.outline.OutlinePagerBaseView
import java.util.EnumSet

/**
 * The annotations page of the outline view: the document's annotations and form fields, page by
 * page, each to tap and go to, to delete, reorder or clear where they may be edited.
 */
internal class AnnotationListView(
    context: Context,
    private val onItemTappedListener: OnItemTappedListener<ListItem>,
    storeOwner: ViewModelStoreOwner? = null,
) : OutlinePagerBaseView<ListItem>(context, storeOwner), AnnotationListProvider.AnnotationProviderListener {
    /**
     * Keyed by hashCode(), so each instance has its own view model even within a shared store.
     */
    private val viewModel = ViewModelProvider(viewModelStoreOwner)["AnnotationsListViewModel:" + hashCode(), AnnotationsListViewModel::class.java]
    /**
     * Lists every annotation type except links; this view is the provider's listener, so the
     * provider's results arrive in onAnnotationsUpdated.
     */
    private val provider = AnnotationListProvider(EnumSet.allOf(AnnotationType::class.java).apply { remove(AnnotationType.LINK) }, this, null, context)

    init {
        addView(
            context.createComposeView {
                val state by viewModel.state.collectAsState()
                NutrientTheme(colorScheme = null, iconScheme = null) {
                    // A reorder moves the item in the view model first, then commits the view
                    // model's resulting list through the provider. Swapping the two steps would
                    // commit the old order.
                    AnnotationsListComposable(
                        state,
                        onItemClick = { onItemTappedListener.onItemTapped(this, it) },
                        onDeleteConfirmed = provider::removeItem,
                        onMoveAnnotation = { from, to ->
                            viewModel.moveAnnotation(from, to)
                            provider.commitReorder(viewModel.state.value.annotationListItems)
                        },
                        onDeleteAll = provider::removeAllItems,
                        onClose = viewModel::toggleEditing,
                        modifier = Modifier.fillMaxSize(),
                    )
                }
            },
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT),
        )
    }

    /**
     * Theming is held in the view model's state, not in a field of this view.
     */
    override fun applyTheme(configuration: OutlineViewThemeConfiguration) = viewModel.applyTheme(configuration)

    override fun getTitle(): String = LocalizationUtils.getString(context, R.string.pspdf__annotations)

    override fun getTabButtonId(): Int = R.id.pspdf__menu_pdf_outline_view_annotations

    override fun setDocument(document: InternalPdfDocument?, configuration: PdfConfiguration?) {
        provider.document = document
        provider.configuration = configuration
        viewModel.setDocumentConfigurations(document, configuration)
        // Editing mode is left on every document change, including a change to no document.
        viewModel.resetEditing()
        // Without a document the provider stops updating; otherwise it reloads, and the list comes
        // back through onAnnotationsUpdated.
        if (document == null) provider.stopAnnotationUpdate() else provider.refreshAnnotations()
    }

    /**
     * The view model receives the negation of isAnnotationUpdateInProgress, so its second argument
     * is true only when no update is in progress.
     */
    override fun onAnnotationsUpdated(annotationList: List<ListItem>, isAnnotationUpdateInProgress: Boolean) =
        viewModel.updateAnnotations(annotationList, !isAnnotationUpdateInProgress)
}
