/*
 * Holds every setting of the document screen as one immutable, parcelable value, together with the
 * Builder that makes it. The Builder keeps the screen's own settings in private fields. The
 * page-level settings (scroll, fit, layout, theme, sepia and the like) go straight to a wrapped
 * PdfConfiguration.Builder instead. build() first builds that inner configuration, then passes it
 * and every screen field, in declaration order, to the data class constructor. A Builder starts
 * either from defaults or from an existing configuration, so a copy can be changed in a few fields
 * and rebuilt. Because the result is Parcelable, it can be put into an Intent or Bundle.
 */
package com.pspdfkit.configuration.activity

import android.content.Context
import android.os.Parcelable
import com.pspdfkit.configuration.PdfConfiguration
import com.pspdfkit.configuration.page.PageFitMode
import com.pspdfkit.configuration.page.PageLayoutMode
import com.pspdfkit.configuration.page.PageScrollDirection
import com.pspdfkit.configuration.page.PageScrollMode
import com.pspdfkit.configuration.search.SearchType
import com.pspdfkit.configuration.theming.ThemeMode
import kotlinx.parcelize.Parcelize

/**
 * The configuration of the document screen: the document's [configuration], and what the screen
 * around it shows (title, page to open, toolbars, thumbnails, lists and search).
 */
@Parcelize
data class PdfActivityConfiguration(
    val configuration: PdfConfiguration,
    val activityTitle: String?,
    val page: Int,
    val userInterfaceViewMode: UserInterfaceViewMode,
    val thumbnailBarMode: ThumbnailBarMode,
    val searchType: SearchType,
    val tabBarHidingMode: TabBarHidingMode,
    val isVolumeButtonsNavigationEnabled: Boolean,
    val isNavigationButtonsEnabled: Boolean,
    val isShowDocumentTitleOverlayEnabled: Boolean,
    val isThumbnailGridEnabled: Boolean,
    val isDocumentEditorEnabled: Boolean,
    val isDocumentInfoViewEnabled: Boolean,
    val isDocumentInfoViewSeparated: Boolean,
    val isOutlineEnabled: Boolean,
    val isAnnotationListEnabled: Boolean,
    val isBookmarkListEnabled: Boolean,
    val isReaderViewEnabled: Boolean,
    val isSearchEnabled: Boolean,
    val isSettingsItemEnabled: Boolean,
    val isSignatureButtonPositionForcedInMainToolbar: Boolean,
    /** Whether the screen shows its own Compose main and contextual toolbars, in place of its action bar. */
    val isDefaultToolbarEnabled: Boolean = true,
    /** Whether the screen offers its redaction controls (preview, apply) while the document holds redactions. */
    val isRedactionUiEnabled: Boolean = true,
) : Parcelable {

    /** Builds a [PdfActivityConfiguration]; each value starts at its default, or at the given configuration's. */
    class Builder private constructor(private var configuration: PdfConfiguration.Builder) {
        /**
         * These are the screen-level defaults. The last two match the default values of the data
         * class's own optional parameters, so the two ways of making a value agree when those are
         * left unset. Fields with no setter below, such as documentInfoViewEnabled or
         * redactionUiEnabled, keep this default unless the copying constructor overwrites it.
         */
        private var activityTitle: String? = null
        /**
         * The page index is stored as given; the builder knows no page count, so no range check is
         * made here.
         */
        private var page = 0
        private var userInterfaceViewMode = UserInterfaceViewMode.USER_INTERFACE_VIEW_MODE_AUTOMATIC
        private var thumbnailBarMode = ThumbnailBarMode.THUMBNAIL_BAR_MODE_FLOATING
        private var searchType = SearchType.INLINE
        private var tabBarHidingMode = TabBarHidingMode.AUTOMATIC
        /**
         * Volume-key paging, navigation buttons, the title overlay, documentInfoViewSeparated and
         * the forced signature-button position are the only screen flags that start false; every
         * other flag starts true.
         */
        private var volumeButtonsNavigationEnabled = false
        private var navigationButtonsEnabled = false
        private var documentTitleOverlayEnabled = false
        private var thumbnailGridEnabled = true
        private var documentEditorEnabled = true
        private var documentInfoViewEnabled = true
        private var documentInfoViewSeparated = false
        private var outlineEnabled = true
        private var annotationListEnabled = true
        private var bookmarkListEnabled = true
        private var readerViewEnabled = true
        private var searchEnabled = true
        private var settingsItemEnabled = true
        private var signatureButtonPositionForcedInMainToolbar = false
        private var defaultToolbarEnabled = true
        private var redactionUiEnabled = true

        /**
         * The context is not used; this starts from a default PdfConfiguration.Builder and the
         * field defaults above.
         */
        @Suppress("UNUSED_PARAMETER")
        constructor(context: Context) : this(PdfConfiguration.Builder())

        /**
         * Copies another configuration: its inner PdfConfiguration seeds the wrapped builder, and
         * each screen field is copied one by one. Building again without changes therefore gives a
         * value equal to the source, since the data class compares all fields. A field added to
         * the data class must also be copied here, or a copy would fall back to that field's
         * default.
         */
        constructor(configuration: PdfActivityConfiguration) : this(PdfConfiguration.Builder(configuration.configuration)) {
            activityTitle = configuration.activityTitle
            page = configuration.page
            userInterfaceViewMode = configuration.userInterfaceViewMode
            thumbnailBarMode = configuration.thumbnailBarMode
            searchType = configuration.searchType
            tabBarHidingMode = configuration.tabBarHidingMode
            volumeButtonsNavigationEnabled = configuration.isVolumeButtonsNavigationEnabled
            navigationButtonsEnabled = configuration.isNavigationButtonsEnabled
            documentTitleOverlayEnabled = configuration.isShowDocumentTitleOverlayEnabled
            thumbnailGridEnabled = configuration.isThumbnailGridEnabled
            documentEditorEnabled = configuration.isDocumentEditorEnabled
            documentInfoViewEnabled = configuration.isDocumentInfoViewEnabled
            documentInfoViewSeparated = configuration.isDocumentInfoViewSeparated
            outlineEnabled = configuration.isOutlineEnabled
            annotationListEnabled = configuration.isAnnotationListEnabled
            bookmarkListEnabled = configuration.isBookmarkListEnabled
            readerViewEnabled = configuration.isReaderViewEnabled
            searchEnabled = configuration.isSearchEnabled
            settingsItemEnabled = configuration.isSettingsItemEnabled
            signatureButtonPositionForcedInMainToolbar = configuration.isSignatureButtonPositionForcedInMainToolbar
            defaultToolbarEnabled = configuration.isDefaultToolbarEnabled
            redactionUiEnabled = configuration.isRedactionUiEnabled
        }

        /** The title shown in the toolbar; null shows the document's own title. */
        fun title(title: String?) = apply { activityTitle = title }

        /** The index of the page that the document opens at. */
        fun page(page: Int) = apply { this.page = page }

        /**
         * Page-level settings are not stored in this builder. Each of these calls passes straight
         * through to the wrapped PdfConfiguration.Builder and takes effect when build() builds it.
         */
        fun scrollDirection(scrollDirection: PageScrollDirection) = apply { configuration.scrollDirection(scrollDirection) }

        fun scrollMode(scrollMode: PageScrollMode) = apply { configuration.scrollMode(scrollMode) }

        fun fitMode(fitMode: PageFitMode) = apply { configuration.fitMode(fitMode) }

        fun layoutMode(layoutMode: PageLayoutMode) = apply { configuration.layoutMode(layoutMode) }

        fun themeMode(themeMode: ThemeMode) = apply { configuration.themeMode(themeMode) }

        fun sepia(enabled: Boolean) = apply { configuration.sepia(enabled) }

        fun firstPageAlwaysSingle(firstPageAlwaysSingle: Boolean) = apply { configuration.firstPageAlwaysSingle(firstPageAlwaysSingle) }

        fun restoreLastViewedPage(enabled: Boolean) = apply { configuration.restoreLastViewedPage(enabled) }

        fun automaticallyGenerateLinks(enabled: Boolean) = apply { configuration.automaticallyGenerateLinks(enabled) }

        fun setMultithreadedRenderingEnabled(enabled: Boolean) = apply { configuration.setMultithreadedRenderingEnabled(enabled) }

        fun aiAssistantEnabled(enabled: Boolean) = apply { configuration.aiAssistantEnabled(enabled) }

        /**
         * Screen-level setters write only this builder's own fields; each returns the same Builder
         * through apply, so calls can be chained.
         */
        fun setUserInterfaceViewMode(mode: UserInterfaceViewMode) = apply { userInterfaceViewMode = mode }

        fun setThumbnailBarMode(mode: ThumbnailBarMode) = apply { thumbnailBarMode = mode }

        fun setSearchType(type: SearchType) = apply { searchType = type }

        fun setTabBarHidingMode(mode: TabBarHidingMode) = apply { tabBarHidingMode = mode }

        fun setVolumeButtonsNavigationEnabled(enabled: Boolean) = apply { volumeButtonsNavigationEnabled = enabled }

        fun navigationButtonsEnabled(enabled: Boolean) = apply { navigationButtonsEnabled = enabled }

        fun documentTitleOverlayEnabled(enabled: Boolean) = apply { documentTitleOverlayEnabled = enabled }

        fun thumbnailGridEnabled(enabled: Boolean) = apply { thumbnailGridEnabled = enabled }

        fun documentEditorEnabled(enabled: Boolean) = apply { documentEditorEnabled = enabled }

        fun outlineEnabled(enabled: Boolean) = apply { outlineEnabled = enabled }

        fun bookmarkListEnabled(enabled: Boolean) = apply { bookmarkListEnabled = enabled }

        fun defaultToolbarEnabled(enabled: Boolean) = apply { defaultToolbarEnabled = enabled }

        /**
         * Builds the inner PdfConfiguration first, then passes the screen fields by position. The
         * order must follow the data class's parameters exactly: most of them are Booleans, so a
         * swapped pair would still compile and would exchange two settings.
         */
        fun build() = PdfActivityConfiguration(
            configuration.build(), activityTitle, page, userInterfaceViewMode, thumbnailBarMode, searchType,
            tabBarHidingMode, volumeButtonsNavigationEnabled, navigationButtonsEnabled, documentTitleOverlayEnabled,
            thumbnailGridEnabled, documentEditorEnabled, documentInfoViewEnabled, documentInfoViewSeparated,
            outlineEnabled, annotationListEnabled, bookmarkListEnabled, readerViewEnabled, searchEnabled,
            settingsItemEnabled, signatureButtonPositionForcedInMainToolbar, defaultToolbarEnabled, redactionUiEnabled,
        )
    }
}
