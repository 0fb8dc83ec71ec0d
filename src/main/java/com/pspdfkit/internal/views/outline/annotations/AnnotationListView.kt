package com.pspdfkit.internal.views.outline.annotations

import android.content.Context
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pspdfkit.R
import com.pspdfkit.annotations.AnnotationType
import com.pspdfkit.configuration.PdfConfiguration
import com.pspdfkit.internal.configuration.theming.OutlineViewThemeConfiguration
import com.pspdfkit.internal.model.InternalPdfDocument
import com.pspdfkit.internal.utilities.LocalizationUtils
import com.pspdfkit.internal.views.outline.OutlinePagerBaseView
import java.util.EnumSet

/**
 * The annotations page of the outline view: the document's annotations and form fields, page by
 * page, each to tap and go to.
 */
internal class AnnotationListView(
    context: Context,
    private val onItemTappedListener: OnItemTappedListener<ListItem>,
    storeOwner: ViewModelStoreOwner? = null,
) : OutlinePagerBaseView<ListItem>(context, storeOwner), AnnotationRecyclerAdapter.AnnotationRecyclerAdapterListener,
    AnnotationListProvider.AnnotationProviderListener {
    private val adapter = AnnotationRecyclerAdapter(context, this)
    private val provider = AnnotationListProvider(EnumSet.allOf(AnnotationType::class.java).apply { remove(AnnotationType.LINK) }, this, null, context)

    init {
        addView(
            RecyclerView(context).also {
                it.layoutManager = LinearLayoutManager(context)
                it.adapter = adapter
            },
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT),
        )
    }

    override fun applyTheme(configuration: OutlineViewThemeConfiguration) = adapter.applyTheme(configuration)

    override fun getTitle(): String = LocalizationUtils.getString(context, R.string.pspdf__annotations)

    override fun getTabButtonId(): Int = R.id.pspdf__menu_pdf_outline_view_annotations

    override fun setDocument(document: InternalPdfDocument?, configuration: PdfConfiguration?) {
        provider.document = document
        provider.configuration = configuration
        adapter.currentConfiguration = configuration
        if (document == null) provider.stopAnnotationUpdate() else provider.refreshAnnotations()
    }

    override fun onAnnotationsUpdated(annotationList: List<ListItem>, isAnnotationUpdateInProgress: Boolean) {
        adapter.setListItems(annotationList)
        adapter.isFetchingAnnotationsInProgress = isAnnotationUpdateInProgress
    }

    override fun onItemClicked(listItem: ListItem) = onItemTappedListener.onItemTapped(this, listItem)

    override fun onItemDeleteClicked(listItem: ListItem) = provider.removeItem(listItem)

    override fun onItemLongPressed(listItem: ListItem) = Unit

    override fun onItemPositionSet(movedItem: ListItem, targetItem: ListItem, placement: Int) = Unit
}
