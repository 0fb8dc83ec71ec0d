package com.pspdfkit.internal.views.outline

import android.content.Context
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelStoreOwner
import com.pspdfkit.configuration.PdfConfiguration
import com.pspdfkit.internal.configuration.theming.OutlineViewThemeConfiguration
import com.pspdfkit.internal.model.InternalPdfDocument

/**
 * A page of the outline view (outline, bookmarks, annotations, document info...), shown under
 * its tab. Its view models live in the given store, else in the activity's.
 */
abstract class OutlinePagerBaseView<T>(context: Context, storeOwner: ViewModelStoreOwner?) : LinearLayout(context) {
    /** Hears a tap on one of the page's items. */
    fun interface OnItemTappedListener<T> {
        fun onItemTapped(view: OutlinePagerBaseView<T>, item: T)
    }

    protected val viewModelStoreOwner: ViewModelStoreOwner = storeOwner ?: context as ViewModelStoreOwner

    init {
        orientation = VERTICAL
    }

    internal abstract fun applyTheme(configuration: OutlineViewThemeConfiguration)

    abstract fun getTitle(): String

    /** The id of the page's tab. */
    abstract fun getTabButtonId(): Int

    abstract fun setDocument(document: InternalPdfDocument?, configuration: PdfConfiguration?)
}
