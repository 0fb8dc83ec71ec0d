package com.pspdfkit.internal.ui.insets

/**
 * Flags and measurements from which a [DocumentOcclusion] is computed.
 */
internal data class DocumentOcclusionInputs(
    val isDefaultToolbarEnabled: Boolean,
    val isContextualToolbarOnTop: Boolean,
    val isContextualToolbarDraggable: Boolean,
    val isUserInterfaceVisible: Boolean,
    val isImmersiveModeEnabled: Boolean,
    val statusBarHeightPx: Int,
    val toolbarSlotPx: Int,
    val tabBarHeightPx: Int,
    val titleOverlayHeightPx: Int,
    val bottomChrome: List<BottomChrome>,
)
