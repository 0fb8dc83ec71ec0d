package com.pspdfkit.viewer.ui.activity

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import com.pspdfkit.viewer.filesystem.model.Directory
import com.pspdfkit.viewer.ui.widget.PopupMenuItem

/**
 * Observable state for the main toolbar. The properties are backed by Compose snapshot state,
 * so any Composable that reads a property recomposes when it changes.
 */
public class MainToolbarState {
    public var title: String by mutableStateOf("")

    /**
     * Compose sees only a reassignment. Assign a new list; changes made through another reference
     * to the same list are not observed.
     */
    public var breadcrumb: List<Directory> by mutableStateOf(emptyList())

    /** Label shown at the start of the breadcrumb. */
    public var breadcrumbRootLabel: String? by mutableStateOf(null)

    /** The currently selected folder of the breadcrumb. */
    public var breadcrumbSelected: Directory? by mutableStateOf(null)

    /** Called when a breadcrumb directory is tapped. */
    public var onBreadcrumbDirectoryTapped: (Directory) -> Unit = {}

    /** Show the up button. */
    public var showUpButton: Boolean by mutableStateOf(false)

    /** Show the view-mode toggle. */
    public var viewModeAvailable: Boolean by mutableStateOf(false)

    /** True while search is active. */
    public var searching: Boolean by mutableStateOf(false)

    /** Current search query. */
    public var query: String by mutableStateOf("")

    /** True when search is limited to the current folder. */
    public var searchCurrentFolderOnly: Boolean by mutableStateOf(false)

    /** True when the current-folder search toggle is available. */
    public var folderSearchToggleAvailable: Boolean by mutableStateOf(false)

    /** Overflow-menu items. */
    public var dynamicOverflowItems: List<PopupMenuItem> by mutableStateOf(emptyList())

    /** Collapsed state, driven by content scroll. Default false = full mode. */
    public var collapsed: Boolean by mutableStateOf(false)

    /** Top inset in px. */
    public var topInsetPx: Int by mutableIntStateOf(0)

    // ---- Callbacks, no-op by default ----

    public var onSearchOpened: () -> Unit = {}

    /**
     * The callbacks are plain fields, not snapshot state, so reassigning one does not recompose
     * readers.
     */
    public var onSearchClosed: () -> Unit = {}

    public var onQueryChanged: (String) -> Unit = {}

    public var onVoiceSearch: () -> Unit = {}

    public var onFolderSearchToggled: (Boolean) -> Unit = {}

    public var onUpButtonTapped: () -> Unit = {}

    public var onViewModeTapped: () -> Unit = {}

    public var onSettings: () -> Unit = {}

    public var onHelp: () -> Unit = {}

    public var onAbout: () -> Unit = {}

    /**
     * Collapses or expands the toolbar once the scroll delta passes the threshold; smaller
     * deltas leave the state unchanged.
     */
    public fun onContentScrolled(delta: Int) {
        // Deltas from -4 to 4 inclusive match neither branch, so collapsed keeps its previous
        // value. It only flips once the threshold is passed.
        when {
            delta > COLLAPSE_SCROLL_THRESHOLD_PX   -> collapsed = true
            delta < -COLLAPSE_SCROLL_THRESHOLD_PX  -> collapsed = false
        }
    }

    /**
     * Forwards the vertical pre-scroll delta to [onContentScrolled] without consuming any scroll.
     */
    public val nestedScrollConnection: NestedScrollConnection = object : NestedScrollConnection {
        override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
            // The delta is negated so that scrolling toward later content gives a positive delta
            // and collapses the toolbar. toInt truncates: y = -6.3 gives 6 and collapses, while y
            // = -4.9 gives 4 and changes nothing.
            onContentScrolled(-available.y.toInt())
            // Returning zero leaves the whole scroll to the content, so the toolbar only watches
            // the scroll.
            return Offset.Zero
        }
    }

    private companion object {
        /** Minimum scroll delta (px) before the collapsed state flips. */
        const val COLLAPSE_SCROLL_THRESHOLD_PX = 4
    }
}
