package com.pspdfkit.compose.toolbar.state

/** User interactions emitted from toolbar items. */
sealed interface ToolbarAction {
    data class ItemClicked @JvmOverloads constructor(
        val id: Int,
        val kind: ContextualToolbarKind? = null,
    ) : ToolbarAction

    data class ItemLongClicked @JvmOverloads constructor(
        val id: Int,
        val kind: ContextualToolbarKind? = null,
    ) : ToolbarAction

    /**
     * Has no kind field, so withContextualKind returns this same object unchanged.
     */
    data object NavigationClicked : ToolbarAction

    /** Toggle overflow menu state. */
    data class OverflowToggled(val expanded: Boolean) : ToolbarAction

    data class PositionRequested(val position: ToolbarPosition) : ToolbarAction

    /**
     * Child item was clicked inside one submenu container.
     *
     * @param parentId Container item id that owns the submenu.
     * @param childId Selected submenu child item id.
     */
    data class SubmenuChildClicked @JvmOverloads constructor(
        val parentId: Int,
        val childId: Int,
        val kind: ContextualToolbarKind? = null,
    ) : ToolbarAction
}
