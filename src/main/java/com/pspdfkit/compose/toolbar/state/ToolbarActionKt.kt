@file:JvmName("ToolbarActionKt")

package com.pspdfkit.compose.toolbar.state

/**
 * Returns a copy of [ToolbarAction] with [kind] set where applicable.
 *
 * Actions without a kind field ([ToolbarAction.NavigationClicked], [ToolbarAction.OverflowToggled],
 * [ToolbarAction.PositionRequested]) are returned unchanged.
 */
internal fun ToolbarAction.withContextualKind(kind: ContextualToolbarKind): ToolbarAction =
    when (this) {
        is ToolbarAction.ItemClicked -> copy(kind = kind)
        is ToolbarAction.ItemLongClicked -> copy(kind = kind)
        is ToolbarAction.SubmenuChildClicked -> copy(kind = kind)
        is ToolbarAction.NavigationClicked,
        is ToolbarAction.OverflowToggled,
        is ToolbarAction.PositionRequested,
        -> this
    }
