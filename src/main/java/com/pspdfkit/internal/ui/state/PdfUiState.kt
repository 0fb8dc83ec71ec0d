package com.pspdfkit.internal.ui.state

import com.pspdfkit.configuration.activity.UserInterfaceViewMode

/**
 * Helper class for holding the internal PDF UI state.
 */
internal data class PdfUiState(
    // Marks if the user interface should be visible or not.
    val isUserInterfaceVisible: Boolean = true,

    // The user interface view mode.
    val userInterfaceViewMode: UserInterfaceViewMode = UserInterfaceViewMode.USER_INTERFACE_VIEW_MODE_AUTOMATIC,

    // Whether to show or hide the thumbnail bar
    val isThumbnailBarVisible: Boolean = true,

    // Tracks that the user is currently in annotation creation mode
    val isInAnnotationCreationMode: Boolean = false,

    // Tracks that the user is currently in annotation writing mode
    val isAnnotationWritingMode: Boolean = false,

    // Tracks that the user interface has been force hidden.
    val isUserInterfaceForcedHidden: Boolean = false,

    // Tracks that the user interface has been enabled or disabled.
    val isUserInterfaceEnabled: Boolean = true,
)
