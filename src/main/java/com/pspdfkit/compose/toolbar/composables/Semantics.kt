package com.pspdfkit.compose.toolbar.composables

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.disabled
import androidx.compose.ui.semantics.invisibleToUser
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.toggleableState
import androidx.compose.ui.state.ToggleableState
import com.pspdfkit.compose.toolbar.state.ToolbarItem

/**
 * The item's accessibility: toggles get the switch role and an on or off state, other items are
 * marked selected only while selected; disabled and hidden items are flagged. The test tag comes
 * from the item id.
 */
@Composable
fun Modifier.toolbarItemSemantics(item: ToolbarItem): Modifier {
    val testTag = item.id.toToolbarTestTag(LocalContext.current)
    val state = item.state
    return semantics(mergeDescendants = true) {
        role = if (item is ToolbarItem.Toggle) Role.Switch else Role.Button
        contentDescription = item.contentDescription
        if (item is ToolbarItem.Toggle) {
            toggleableState = if (state.isSelected) ToggleableState.On else ToggleableState.Off
        } else if (state.isSelected) {
            selected = true
        }
        if (!state.isEnabled) disabled()
        @Suppress("DEPRECATION")
        if (!state.isVisible) invisibleToUser()
    }.testTag(testTag)
}
