package com.pspdfkit.ui.tabs

/** The bar of tabs for the open documents. */
interface PdfTabBar {
    interface OnTabClickedListener {
        /** Returns false to keep the clicked tab from being selected. */
        fun onTabClicked(item: PdfTabBarItem): Boolean

        /** Returns false to keep the tab open. */
        fun onCloseButtonClicked(item: PdfTabBarItem): Boolean
    }

    fun interface OnTabsChangedListener {
        fun onTabsChanged()
    }
}
