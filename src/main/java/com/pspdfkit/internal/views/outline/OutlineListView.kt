/*
 * Shows a document's outline in a Compose view: setDocument hands the document to a view model,
 * and the composable collects that view model's state. Clicks go to the tap listener with this
 * view. Expansion toggles and search queries go back to the view model. Nothing is drawn until
 * applyTheme has set the theme.
 */
package com.pspdfkit.internal.views.outline

import android.content.Context
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.pspdfkit.R
import com.pspdfkit.compose.theme.NutrientTheme
import com.pspdfkit.configuration.PdfConfiguration
import com.pspdfkit.document.OutlineElement
import com.pspdfkit.internal.configuration.theming.OutlineViewThemeConfiguration
import com.pspdfkit.internal.model.InternalPdfDocument
import com.pspdfkit.internal.ui.composables.createComposeView
import com.pspdfkit.internal.utilities.LocalizationUtils
import com.pspdfkit.internal.views.outline.list.OutlineListComposable
import com.pspdfkit.internal.views.outline.list.OutlineListViewModel
import com.pspdfkit.ui.PdfOutlineView

/** The outline page of the outline view: the document's outline, to expand, search and tap. */
internal class OutlineListView(
    context: Context,
    private val onItemTappedListener: OnItemTappedListener<OutlineElement>,
    storeOwner: ViewModelStoreOwner? = null,
) : OutlinePagerBaseView<OutlineElement>(context, storeOwner) {
    /**
     * The key includes hashCode(), so two such views sharing one store owner each get their own
     * view model.
     */
    private val viewModel = ViewModelProvider(viewModelStoreOwner)[OutlineListViewKt.outlineListViewModelTag(-1, hashCode()), OutlineListViewModel::class.java]
    /**
     * Compose state, so the composition reads it and applyTheme makes it recompose; while it is
     * null the list is not composed at all.
     */
    private var theme by mutableStateOf<OutlineViewThemeConfiguration?>(null)

    init {
        addView(
            context.createComposeView {
                val state by viewModel.state.collectAsState()
                NutrientTheme(iconScheme = null) {
                    // Skips the list entirely until a theme has been applied.
                    theme?.let {
                        OutlineListComposable(
                            state = state,
                            theme = it,
                            onItemClick = { element -> onItemTappedListener.onItemTapped(this, element) },
                            onToggleExpansion = viewModel::toggleExpansion,
                            onSearchQueryChanged = viewModel::onSearchQueryChanged,
                        )
                    }
                }
            },
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT),
        )
    }

    override fun applyTheme(configuration: OutlineViewThemeConfiguration) {
        theme = configuration
    }

    override fun getTitle(): String = LocalizationUtils.getString(context, R.string.pspdf__activity_menu_outline)

    override fun getTabButtonId(): Int = R.id.pspdf__menu_pdf_outline_view_outline

    override fun setDocument(document: InternalPdfDocument?, configuration: PdfConfiguration?) {
        // A null document clears the view model's state instead of loading anything.
        if (document == null) {
            viewModel.reset()
            return
        }
        // The provider's getter reads document.outline on each access rather than once here.
        viewModel.load(document, object : PdfOutlineView.DocumentOutlineProvider {
            override val outlineElements: List<OutlineElement> get() = document.outline
        })
    }
}
