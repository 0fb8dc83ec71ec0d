/*
 * Shows the pages of an outline ViewPager as a Compose tab bar and keeps the bar and the pager
 * selection in step. The constructor installs a Compose view that reads three observable state
 * fields, so assigning tabs, selectedTabId or theme redraws the bar. bindViewPager must be called
 * first: it stores the pager and adapter, listens for page changes and clears the tabs whenever
 * the adapter's data changes. prepareForDisplay then rebuilds the tabs from the adapter if they
 * are empty and marks the current page's tab, while clicks go through onTabClicked to move the
 * pager.
 */
package com.pspdfkit.internal.views.utils

import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.viewpager.widget.ViewPager
import com.pspdfkit.R
import com.pspdfkit.compose.theme.NutrientTheme
import com.pspdfkit.compose.toolbar.composables.toToolbarTestTag
import com.pspdfkit.internal.configuration.theming.OutlineViewThemeConfiguration
import com.pspdfkit.internal.ui.composables.createComposeView
import com.pspdfkit.internal.utilities.LocalizationUtils
import com.pspdfkit.ui.PdfOutlineView.OutlinePagerAdapter

/**
 * A tab view that binds to a ViewPager with an [OutlinePagerAdapter] set as adapter.
 *
 * NOTE: This only supports the [OutlinePagerAdapter] as adapter.
 */
internal open class OutlinePagerTabView : FrameLayout, ViewPager.OnPageChangeListener {

    private var viewPager: ViewPager? = null
    private var adapter: OutlinePagerAdapter? = null

    /**
     * Compose state; each assignment to these fields triggers recomposition of the tab bar built
     * in the constructor.
     */
    private var tabs by mutableStateOf(listOf<OutlineTab>())
    private var selectedTabId by mutableStateOf<Int?>(null)
    private var theme by mutableStateOf<OutlineViewThemeConfiguration?>(null)

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        addView(
            context.createComposeView {
                NutrientTheme(iconScheme = null) {
                    OutlineTabBar(tabs, selectedTabId, theme, ::onTabClicked)
                }
            },
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT,
            ),
        )
    }

    /**
     * Rebuilds existing tabs so their icons pick up the new theme; if no tabs exist yet,
     * prepareForDisplay reads the stored theme when it creates them.
     */
    fun applyTheme(configuration: OutlineViewThemeConfiguration) {
        theme = configuration
        if (tabs.isNotEmpty()) {
            tabs = tabs.map { it.copy(icon = iconForTab(it.id)) }
        }
    }

    /**
     * Falls back to a built-in drawable when the theme is null or leaves that icon unset; an
     * unknown tab id maps to 0.
     */
    @DrawableRes
    private fun iconForTab(id: Int): Int = when (id) {
        R.id.pspdf__menu_pdf_outline_view_outline -> theme?.navigationTabOutlineIcon ?: R.drawable.pspdf__ic_outline_view_outline
        R.id.pspdf__menu_pdf_outline_view_bookmarks -> theme?.navigationTabBookmarksIcon ?: R.drawable.pspdf__ic_outline_view_bookmarks
        R.id.pspdf__menu_pdf_outline_view_annotations -> theme?.navigationTabAnnotationsIcon ?: R.drawable.pspdf__ic_outline_view_annotations
        R.id.pspdf__menu_pdf_outline_view_document_info -> theme?.navigationTabDocumentInfoIcon ?: R.drawable.pspdf__ic_outline_view_information
        R.id.pspdf__menu_pdf_outline_embedded_documents -> theme?.navigationTabEmbeddedFilesIcon ?: R.drawable.pspdf__file_icon_paperclip
        else -> 0
    }

    /**
     * Throws IllegalArgumentException unless the pager already has an OutlinePagerAdapter set.
     */
    fun bindViewPager(viewPager: ViewPager) {
        val adapter = viewPager.adapter as? OutlinePagerAdapter
        if (adapter == null) {
            throw IllegalArgumentException("bindViewPager() was called with ViewPager that does not have an OutlinePagerAdapter set.")
        }

        this.adapter = adapter
        this.viewPager = viewPager

        viewPager.addOnPageChangeListener(this)
        // Clearing instead of rebuilding defers tab creation to the next prepareForDisplay call.
        adapter.registerDataSetObserver(object : DataSetObserver() {
            override fun onChanged() {
                // Remove the tabs, so they will be re-created when the dataset changes.
                tabs = listOf()
            }
        })
    }

    /**
     * Selects the page corresponding to the tab with the given id.
     */
    private fun onTabClicked(tabId: Int) {
        adapter?.let { adapter ->
            val tabIndex = adapter.getPositionOfItemWithTabButtonId(tabId)
            // A negative position leaves the pager on its current page.
            if (tabIndex >= 0) {
                viewPager?.setCurrentItem(tabIndex)
            }
        }
    }

    /**
     * Populates tabs for each item in the adapter if none exist yet and sets the currently selected tab.
     */
    open fun prepareForDisplay() {
        adapter?.let { adapter ->
            if (tabs.isEmpty()) {
                tabs = (0 until adapter.count).map { index ->
                    val tabId = adapter.getItemTabButtonId(index)
                    OutlineTab(
                        id = tabId,
                        title = titleForTab(tabId),
                        icon = iconForTab(tabId),
                        testTag = tabId.toToolbarTestTag(context),
                    )
                }
            }

            val viewPager = viewPager
            // The count check skips selection for an empty adapter, which has no item to read a
            // tab id from.
            if (viewPager != null && adapter.count > 0) {
                selectedTabId = adapter.getItemTabButtonId(viewPager.currentItem)
            }
        }
    }

    /**
     * Unknown tab ids get an empty title.
     */
    private fun titleForTab(tabId: Int): String {
        return when (tabId) {
            R.id.pspdf__menu_pdf_outline_view_outline -> LocalizationUtils.getString(context, R.string.pspdf__activity_menu_outline)
            R.id.pspdf__menu_pdf_outline_view_bookmarks -> LocalizationUtils.getString(context, R.string.pspdf__bookmarks)
            R.id.pspdf__menu_pdf_outline_view_annotations -> LocalizationUtils.getString(context, R.string.pspdf__annotations)
            R.id.pspdf__menu_pdf_outline_view_document_info -> LocalizationUtils.getString(context, R.string.pspdf__document_info)
            R.id.pspdf__menu_pdf_outline_embedded_documents -> LocalizationUtils.getString(context, R.string.pspdf__attachments)
            else -> ""
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { /* Do nothing */ }
    override fun onPageScrollStateChanged(position: Int) { /* Do nothing */ }

    /**
     * Keeps the highlighted tab in step with swipes as well as with clicks, since onTabClicked
     * moves the pager and the pager reports the new page here.
     */
    override fun onPageSelected(position: Int) {
        adapter?.let { adapter ->
            selectedTabId = adapter.getItemTabButtonId(position)
        }
    }
}
