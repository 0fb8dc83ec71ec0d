/*
 * Shows a document's embedded files as a Compose list inside an outline pager page. An
 * EmbeddedFilesViewModel, held in the owner's view model store, keeps the list state. setDocument
 * and applyTheme push input into it, the composable collects its state and redraws, and taps go
 * back out through the item-tapped listener.
 */
package com.pspdfkit.internal.views.outline.embed

import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import com.pspdfkit.R
import com.pspdfkit.compose.theme.NutrientTheme
import com.pspdfkit.configuration.PdfConfiguration
import com.pspdfkit.document.files.EmbeddedFile
import com.pspdfkit.internal.configuration.theming.OutlineViewThemeConfiguration
import com.pspdfkit.internal.model.InternalPdfDocument
import com.pspdfkit.internal.ui.composables.createComposeView
import com.pspdfkit.internal.utilities.LocalizationUtils
import com.pspdfkit.internal.views.outline.OutlinePagerBaseView
import io.nutrient.internal.ui.utils.viewmodel.ViewModelFactory
import unnamed.ViewModelProvider
import unnamed.ViewModelProviders
import unnamed.ViewModelStoreOwner

/**
 * A list view for embedded files.
 */
internal class EmbeddedFilesListView(
    context: Context,
    private val onItemTappedListener: OutlinePagerBaseView.OnItemTappedListener<EmbeddedFile>,
    storeOwner: ViewModelStoreOwner? = null,
) : OutlinePagerBaseView<EmbeddedFile>(context, storeOwner) {

    /**
     * Declared before the init block so it is already set when init builds the composable, as
     * Kotlin runs initializers in source order.
     */
    private val viewModel: EmbeddedFilesViewModel = run {
        val owner = viewModelStoreOwner
        // Each list view instance gets its own view model, keyed by its hash code.
        val key = hashCode().toString()
        val factory = ViewModelFactory { EmbeddedFilesViewModel() }
        // A store that already holds a model under this key returns it; otherwise the factory
        // creates one.
        ViewModelProvider(owner.viewModelStore, factory, ViewModelProviders.getDefaultCreationExtras(owner))
            .getViewModel(EmbeddedFilesViewModel::class, key)
    }

    init {
        // Created once per view, outside composition, so the scroll position survives
        // recomposition.
        val lazyListState = LazyListState()
        val composeView = context.createComposeView()
        composeView.setContent {
            val embeddedFilesState by viewModel.getState().collectAsState()
            NutrientTheme {
                // The view passes itself as the source of each tap.
                EmbeddedFilesComposable(
                    state = embeddedFilesState,
                    onItemClick = { onItemTappedListener.onItemTapped(view = this, item = it) },
                    modifier = Modifier,
                    lazyListState = lazyListState,
                )
            }
        }
        addView(composeView)
    }

    override fun applyTheme(configuration: OutlineViewThemeConfiguration) = viewModel.applyTheme(configuration)

    override fun getTabButtonId(): Int = R.id.pspdf__menu_pdf_outline_embedded_documents

    override fun getTitle(): String = LocalizationUtils.getString(context, R.string.pspdf__attachments)

    override fun setDocument(document: InternalPdfDocument, configuration: PdfConfiguration) {
        // includeFileAnnotation is true, so the model is asked to list files attached through
        // annotations as well.
        viewModel.setDocument(document = document, includeFileAnnotation = true)
    }
}
