package com.pspdfkit.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.pspdfkit.annotations.actions.GoToAction
import com.pspdfkit.configuration.activity.PdfActivityConfiguration
import com.pspdfkit.document.OutlineElement
import com.pspdfkit.internal.configuration.theming.OutlineViewThemeConfiguration
import com.pspdfkit.internal.model.InternalPdfDocument
import com.pspdfkit.internal.views.outline.BookmarkListView
import com.pspdfkit.internal.views.outline.DocumentInfoListView
import com.pspdfkit.internal.views.outline.OutlineListView
import com.pspdfkit.internal.views.outline.OutlinePagerBaseView
import com.pspdfkit.internal.views.outline.annotations.AnnotationListView
import com.pspdfkit.internal.views.utils.OutlinePagerTabView
import com.pspdfkit.ui.documentinfo.OnDocumentInfoViewModeChangeListener

/**
 * The outline view of the document screen: its pages (outline, bookmarks, annotations, document
 * info, as the configuration enables them) under a bar of tabs. A tapped entry shows its page.
 * The document info view is one of these holding only the document info.
 */
open class PdfOutlineView(context: Context, private val type: PSPDFKitViews.Type) : LinearLayout(context), PSPDFKitViews.PSPDFView {
    constructor(context: Context) : this(context, PSPDFKitViews.Type.VIEW_OUTLINE)

    /** Gives the outline of the document shown. */
    interface DocumentOutlineProvider {
        val outlineElements: List<OutlineElement>
    }

    /** The pages of the outline view, each with its tab. */
    class OutlinePagerAdapter internal constructor(internal val pages: List<OutlinePagerBaseView<*>>) : PagerAdapter() {
        override fun getCount(): Int = pages.size

        override fun isViewFromObject(view: View, item: Any): Boolean = view === item

        override fun instantiateItem(container: ViewGroup, position: Int): Any = pages[position].also { container.addView(it) }

        override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)

        override fun getPageTitle(position: Int): CharSequence = pages[position].getTitle()

        fun getItemTabButtonId(position: Int): Int = pages[position].getTabButtonId()

        /** The position of the page whose tab has this id, -1 for none. */
        fun getPositionOfItemWithTabButtonId(tabButtonId: Int): Int = pages.indexOfFirst { it.getTabButtonId() == tabButtonId }
    }

    private val documentInfoViewModeChangeListeners = mutableListOf<OnDocumentInfoViewModeChangeListener>()
    /** The page that the screen shows, and what shows a tapped entry's page there (closing this view): the activity's, unless the screen's views set others. */
    var screenPageIndex: () -> Int = { (context as PdfActivity).pageIndex }
    var showScreenPage: (Int) -> Unit = { pageIndex ->
        (context as? PdfActivity)?.let { activity ->
            activity.setPageIndex(pageIndex)
            activity.pspdfKitViews.toggleView(PSPDFKitViews.Type.VIEW_NONE)
        }
    }
    private val theme = OutlineViewThemeConfiguration(context)
    /** The tab bar, made with the pages, when the view first shows a document. */
    private var tabView: OutlinePagerTabView? = null
    private val pager = ViewPager(context).also { it.id = View.generateViewId() }
    private var adapter: OutlinePagerAdapter? = null

    init {
        orientation = VERTICAL
        // The page below doesn't show through the lists.
        setBackgroundColor(theme.backgroundColor)
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
    }

    override fun getPSPDFViewType(): PSPDFKitViews.Type = type

    /** The pages' view, or null before a document is set. */
    val pagerAdapter: OutlinePagerAdapter? get() = adapter

    /** Shows the document in the view's pages; the pages are made, as the configuration enables them, for the first one. */
    fun setDocument(document: InternalPdfDocument, configuration: PdfActivityConfiguration) {
        val adapter = adapter ?: OutlinePagerAdapter(createPages(configuration)).also {
            adapter = it
            pager.adapter = it
            tabView = OutlinePagerTabView(context).also { tabs ->
                tabs.applyTheme(theme)
                tabs.bindViewPager(pager)
                addView(tabs, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            }
        }
        adapter.pages.forEach { it.setDocument(document, configuration.configuration) }
        tabView?.prepareForDisplay()
    }

    private fun createPages(configuration: PdfActivityConfiguration): List<OutlinePagerBaseView<*>> {
        val pages = mutableListOf<OutlinePagerBaseView<*>>()
        if (type == PSPDFKitViews.Type.VIEW_OUTLINE) {
            if (configuration.isOutlineEnabled) {
                pages += OutlineListView(context, { _, element -> (element.action as? GoToAction)?.let { showPage(it.pageIndex) } })
            }
            if (configuration.isBookmarkListEnabled) {
                pages += BookmarkListView(context, { _, bookmark -> showPage(bookmark.pageIndex) }, { screenPageIndex() })
            }
            if (configuration.isAnnotationListEnabled) {
                pages += AnnotationListView(context, { _, item -> showPage(item.pageIndex) })
            }
        }
        // The document info is a page of the outline unless it is a view of its own.
        if (configuration.isDocumentInfoViewEnabled && configuration.isDocumentInfoViewSeparated == (type == PSPDFKitViews.Type.VIEW_DOCUMENT_INFO)) {
            pages += DocumentInfoListView(context).also { page ->
                documentInfoViewModeChangeListeners.forEach(page::addOnDocumentInfoViewModeChangeListener)
            }
        }
        pages.forEach { it.applyTheme(theme) }
        return pages
    }

    /** Shows the page on the document screen and closes this view. */
    private fun showPage(pageIndex: Int) {
        if (pageIndex < 0) return
        showScreenPage(pageIndex)
    }

    fun addOnDocumentInfoViewModeChangeListener(listener: OnDocumentInfoViewModeChangeListener) {
        if (listener in documentInfoViewModeChangeListeners) return
        documentInfoViewModeChangeListeners += listener
        adapter?.pages?.filterIsInstance<DocumentInfoListView>()?.forEach { it.addOnDocumentInfoViewModeChangeListener(listener) }
    }
}
