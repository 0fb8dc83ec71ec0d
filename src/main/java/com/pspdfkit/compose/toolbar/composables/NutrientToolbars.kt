/*
 * Lays the coordinator's toolbars around the caller's content by passing them to
 * NutrientToolbarScaffold as optional slots. A null slot leaves that toolbar out. The
 * coordinator's main toolbar colors and its current contextual toolbar are collected as Compose
 * state, so a change in either one recomposes this function and refreshes the slots. The insets,
 * the modifier and the drag listener go straight to the scaffold. The grouping provider goes only
 * to the contextual toolbar.
 */
package com.pspdfkit.compose.toolbar.composables

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.pspdfkit.compose.theme.NutrientTheme
import com.pspdfkit.compose.toolbar.adapter.ToolbarCoordinator
import com.pspdfkit.compose.toolbar.state.ContextualToolbarGroupingProvider
import com.pspdfkit.compose.toolbar.state.ToolbarPosition

/**
 * The coordinator's main toolbar, themed with its main toolbar colors, and its contextual toolbars
 * docked where the scaffold resolves them, around [content].
 */
@Composable
fun NutrientToolbars(
    coordinator: ToolbarCoordinator,
    modifier: Modifier = Modifier,
    showMainToolbar: Boolean = true,
    showContextualToolbars: Boolean = true,
    contextualToolbarDraggable: Boolean = false,
    contextualToolbarGroupingProvider: ContextualToolbarGroupingProvider? = null,
    contextualToolbarDragListener: NutrientContextualToolbarDragListener? = null,
    topInset: Dp = 0.dp,
    bottomInset: Dp = 0.dp,
    leftInset: Dp = 0.dp,
    rightInset: Dp = 0.dp,
    content: @Composable () -> Unit,
) {
    // Collected here so that a new color scheme from the coordinator recomposes the main toolbar
    // slot with it.
    val mainToolbarColors by coordinator.mainToolbarColors.collectAsState()
    // Whether the user may drag the contextual toolbar to another edge: set on each one shown.
    val contextualToolbar by coordinator.contextualToolbar.collectAsState()
    // Keyed on the toolbar as well as the flag, so the effect runs again whenever the coordinator
    // shows a different contextual toolbar, even if the flag is unchanged.
    LaunchedEffect(contextualToolbar, contextualToolbarDraggable) { coordinator.setContextualToolbarDraggable(contextualToolbarDraggable) }
    NutrientToolbarScaffold(
        coordinator = coordinator,
        modifier = modifier,
        topInset = topInset,
        bottomInset = bottomInset,
        leftInset = leftInset,
        rightInset = rightInset,
        listener = contextualToolbarDragListener,
        mainToolbar = if (showMainToolbar) {
            { NutrientTheme(colorScheme = mainToolbarColors, iconScheme = null) { NutrientMainToolbar(coordinator, Modifier.fillMaxWidth()) } }
        } else {
            // Passing null gives the scaffold no main toolbar slot.
            null
        },
        // Without contextual toolbars the scaffold gets no contextual slot.
        sideContent = if (showContextualToolbars) {
            {
                // Unlike the main toolbar, this one is not themed with mainToolbarColors; both
                // schemes are passed as null.
                NutrientTheme(colorScheme = null, iconScheme = null) {
                    // Only a toolbar docked at the top is stretched to the full width; at the
                    // start or end edge it keeps its own width. Dock availability is passed as a
                    // lambda, so it is read each time the toolbar calls it rather than once here.
                    NutrientContextualToolbar(
                        coordinator,
                        if (effectivePosition == ToolbarPosition.Top) Modifier.fillMaxWidth() else Modifier,
                        contextualToolbarGroupingProvider,
                        dragListener,
                        { sideDockAvailable },
                        effectivePosition,
                    )
                }
            }
        } else {
            null
        },
        content = content,
    )
}
