/*
 * Shows a document's info inside the outline pager as a single Compose view backed by a
 * per-instance DocumentInfoViewModel. The host calls setDocument, which loads a non-null document
 * into the view model or clears its state for null. Listeners for view-mode changes and saves are
 * kept in local collections and on the view model at the same time. Each new document re-registers
 * the stored listeners on the view model before the document is added. The composable reads the
 * view model's state and icon flows, and sends save-error and edit-toggle events back to it.
 */
package com.pspdfkit.internal.views.outline

import android.content.Context
import android.widget.LinearLayout
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import com.pspdfkit.R
import com.pspdfkit.compose.theme.NutrientTheme
import com.pspdfkit.configuration.PdfConfiguration
import com.pspdfkit.internal.configuration.theming.OutlineViewThemeConfiguration
import com.pspdfkit.internal.documentinfo.DocumentInfoViewModel
import com.pspdfkit.internal.model.InternalPdfDocument
import com.pspdfkit.internal.ui.composables.createComposeView
import com.pspdfkit.internal.ui.documentinfo.DocumentInfoItem
import com.pspdfkit.internal.utilities.ListenerCollection
import com.pspdfkit.internal.utilities.LocalizationUtils
import com.pspdfkit.internal.utilities.ThemeUtils
import com.pspdfkit.ui.documentinfo.OnDocumentInfoViewModeChangeListener
import com.pspdfkit.ui.documentinfo.OnDocumentInfoViewSaveListener
import io.nutrient.internal.ui.documentinfo.DocumentInfoComposable
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.appcompat.view.ContextThemeWrapper
import androidx.compose.foundation.lazy.LazyListState
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * View that is used inside the outline view to display document info.
 */
class DocumentInfoListView(
    context: Context,
    storeOwner: ViewModelStoreOwner? = null,
) : OutlinePagerBaseView<DocumentInfoItem>(context, storeOwner) {

    // Keyed by this view's hash code so every view instance gets its own view model.
    private val viewModel: DocumentInfoViewModel = run {
        // ViewModelProvider returns the model already stored under this key in the owner's store,
        // and calls the factory only on the first request for that key.
        val owner = viewModelStoreOwner
        val key = hashCode().toString()
        val factory = viewModelFactory { initializer { DocumentInfoViewModel() } }
        ViewModelProvider(owner.viewModelStore, factory, CreationExtras.Empty)
            .get(key, DocumentInfoViewModel::class.java)
    }
    /**
     * Stored here as well as on the view model so setDocument can register them on the view model
     * again whenever a document arrives.
     */
    private val onDocumentInfoViewModeChangeListeners: ListenerCollection<OnDocumentInfoViewModeChangeListener> = ListenerCollection()
    private val onDocumentInfoViewSaveListeners: ListenerCollection<OnDocumentInfoViewSaveListener> = ListenerCollection()

    override fun applyTheme(configuration: OutlineViewThemeConfiguration) {
        viewModel.applyTheme(configuration)
    }

    override fun getTitle(): String = LocalizationUtils.getString(context, R.string.pspdf__document_info)

    override fun getTabButtonId(): Int = R.id.pspdf__menu_pdf_outline_view_document_info

    /**
     * The configuration argument is not used. The listeners are attached before addDocument, so
     * they are registered before the document is loaded.
     */
    override fun setDocument(document: InternalPdfDocument?, configuration: PdfConfiguration?) {
        if (document != null) {
            onDocumentInfoViewModeChangeListeners.forEach {
                viewModel.addOnDocumentInfoViewModeChangeListener(it)
            }
            onDocumentInfoViewSaveListeners.forEach {
                viewModel.addOnDocumentInfoViewSaveListener(it)
            }
            viewModel.addDocument(context, document)
        } else {
            // With a null document, no listeners are re-registered and only the view model's state
            // is reset.
            viewModel.clearState()
        }
    }

    /**
     * Each add and remove updates both the local collection and the view model, so a removed
     * listener is not brought back by a later setDocument.
     */
    fun addOnDocumentInfoViewModeChangeListener(listener: OnDocumentInfoViewModeChangeListener) {
        onDocumentInfoViewModeChangeListeners.add(listener)
        viewModel.addOnDocumentInfoViewModeChangeListener(listener)
    }

    fun removeOnDocumentInfoViewModeChangeListener(listener: OnDocumentInfoViewModeChangeListener) {
        onDocumentInfoViewModeChangeListeners.remove(listener)
        viewModel.removeOnDocumentInfoViewModeChangeListener(listener)
    }

    fun addOnDocumentInfoViewSaveListener(listener: OnDocumentInfoViewSaveListener) {
        onDocumentInfoViewSaveListeners.add(listener)
        viewModel.addOnDocumentInfoViewSaveListener(listener)
    }

    fun removeOnDocumentInfoViewSaveListener(listener: OnDocumentInfoViewSaveListener) {
        onDocumentInfoViewSaveListeners.remove(listener)
        viewModel.removeOnDocumentInfoViewSaveListener(listener)
    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so viewModel already
     * exists when this block builds the Compose content.
     */
    init {
        // The list state is created once per view, outside composition, starting at the first item
        // with zero offset. It is then passed into every recomposition.
        val lazyListState = LazyListState(0, 0)
        // Uses the style set by the outline-view theme attribute, or the default outline style if
        // the attribute is not set.
        val wrappedContext = ContextThemeWrapper(
            context,
            ThemeUtils.getThemeResourceId(context, R.attr.pspdf__outlineViewStyle, R.style.PSPDFKit_OutlineView),
        )
        val pinnedShortcutsComposeView = wrappedContext.createComposeView {
            // The icon scheme is null until the view model emits icons.
            NutrientTheme(iconScheme = viewModel.icons.collectAsState(null).value) {
                val state by viewModel.state.collectAsState()
                DocumentInfoComposable(
                    modifier = Modifier,
                    state = state,
                    onSaveErrorShown = { viewModel.consumeSaveError() },
                    listState = lazyListState,
                    onClick = { viewModel.onToggleEditModeFabPressed(context) },
                )
            }
        }
        // The Compose view fills the width and is only as tall as its content.
        addView(
            pinnedShortcutsComposeView,
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT),
        )
    }
}
