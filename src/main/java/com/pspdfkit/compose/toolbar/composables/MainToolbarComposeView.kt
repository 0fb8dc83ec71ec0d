package com.pspdfkit.compose.toolbar.composables

import android.content.Context
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import com.pspdfkit.R
import com.pspdfkit.compose.theme.NutrientTheme
import com.pspdfkit.compose.theme.UiColorScheme
import com.pspdfkit.compose.toolbar.adapter.ToolbarCoordinator
import com.pspdfkit.compose.toolbar.state.ContextualToolbarGroupingProvider
import com.pspdfkit.compose.toolbar.state.ContextualToolbarState
import com.pspdfkit.compose.toolbar.state.ToolbarPosition
import unnamed.NonTopToolbarModifier

/**
 * Creates a new compose view which represents the contextual toolbar.
 *
 * @param context The context in which the view should be created.
 * @param coordinator The toolbar coordinator instance.
 * @param groupingProvider The provider used to determine toolbar item grouping.
 */
@JvmOverloads
fun nutrientContextualToolbarComposeView(
    context: Context,
    coordinator: ToolbarCoordinator,
    groupingProvider: ContextualToolbarGroupingProvider? = null,
    onDragListener: NutrientContextualToolbarDragListener? = null,
    isVisible: () -> Boolean = { true },
): ComposeView = ComposeView(context).apply {
    id = R.id.pspdf__contextual_toolbar_compose

    setContent {
        // Get the currently shown toolbar so we can react to any position changes.
        val contextualToolbar: ContextualToolbarState? by coordinator.contextualToolbar.collectAsState()
        // Keeps the last known position while no contextual toolbar is shown.
        var currentPosition by remember { mutableStateOf(ToolbarPosition.Top) }
        // The position is only updated while a toolbar is shown, so once it is dismissed the last
        // position stays. Before any toolbar appears, Top is used.
        contextualToolbar?.let { toolbar ->
            currentPosition = toolbar.position
        }

        NutrientTheme(iconScheme = null) {
            if (isVisible()) {
                NutrientContextualToolbar(
                    coordinator = coordinator,
                    modifier = if (currentPosition == ToolbarPosition.Top) {
                        Modifier
                    } else {
                        NonTopToolbarModifier
                    },
                    groupProvider = groupingProvider,
                    dragListener = onDragListener,
                    isSideDockingEnabled = { true },
                )
            }
        }
    }
}

/**
 * Creates a new compose view which represents the main toolbar.
 *
 * @param context The context in which the view should be created.
 * @param coordinator The toolbar coordinator instance.
 */
fun nutrientMainToolbarComposeView(
    context: Context,
    coordinator: ToolbarCoordinator,
): ComposeView = ComposeView(context).apply {
    id = R.id.pspdf__main_toolbar_compose

    setContent {
        // Collected as state so the theme recomposes with new colors whenever the coordinator
        // emits them.
        val mainToolbarColors: UiColorScheme? by coordinator.mainToolbarColors.collectAsState()
        NutrientTheme(colorScheme = mainToolbarColors, iconScheme = null) {
            NutrientMainToolbar(
                coordinator = coordinator,
                modifier = Modifier,
            )
        }
    }
}
