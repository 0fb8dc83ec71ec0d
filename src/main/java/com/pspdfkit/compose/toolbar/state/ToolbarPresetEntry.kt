package com.pspdfkit.compose.toolbar.state

/**
 * Represents a preset entry for the toolbar.
 * @param id The unique identifier for this entry.
 * @param actionId The ID of the action that this entry represents.
 * @param childIds Optional list of child [ToolbarPresetEntry] IDs for nested actions.
 */
data class ToolbarPresetEntry(
    val id: Int,
    val actionId: String,
    val childIds: List<Int>? = null,
)
