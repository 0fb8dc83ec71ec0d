package com.pspdfkit.compose.toolbar.composables

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.union
import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.sp
import com.pspdfkit.R
import com.pspdfkit.compose.theme.MainToolbarColors
import com.pspdfkit.compose.theme.NutrientTheme
import com.pspdfkit.compose.toolbar.adapter.ToolbarCoordinator
import com.pspdfkit.compose.toolbar.state.ToolbarInsets

/** Shared defaults for the main toolbar composables. */
object NutrientMainToolbarDefaults {
    /** The colors of the enclosing [NutrientTheme]'s main toolbar, so they follow theme changes. */
    @Composable
    fun colors(): MainToolbarColors = NutrientTheme.colorScheme.mainToolbar

    /** The toolbar slides in from above its own height and out the same way. */
    val enterTransition: EnterTransition = slideInVertically { -it }

    val exitTransition: ExitTransition = slideOutVertically { -it }

    val shape: Shape = RectangleShape

    /** Read from a dimension resource, so resource qualifiers can change it. */
    val shadowElevation: Dp
        @Composable get() = dimensionResource(R.dimen.pspdf__toolbar_elevation)

    val itemIndication: ToolbarItemIndication = ToolbarItemIndication.default

    /** The ambient text style at 20 sp. */
    val titleTextStyle: TextStyle
        @Composable get() = LocalTextStyle.current.copy(fontSize = 20.sp)

    /**
     * The window insets of the coordinator's frame; side system bars are added on top of them when
     * the frame asks for them.
     */
    @Composable
    fun windowInsets(coordinator: ToolbarCoordinator): WindowInsets {
        val insets = coordinator.frame.collectAsState().value.insets
        val windowInsets = insets.toWindowInsets()
        return if (insets.includesSideSystemBars) windowInsets.union(sideSystemBars) else windowInsets
    }
}

/** The concrete window insets that a frame's inset policy stands for. */
@Composable
internal fun ToolbarInsets.toWindowInsets(): WindowInsets = when (this) {
    ToolbarInsets.StatusBars -> WindowInsets.statusBars
    ToolbarInsets.None -> WindowInsets(0, 0, 0, 0)
    // Custom start and end are logical sides, so they are swapped in right-to-left layouts.
    is ToolbarInsets.Custom ->
        if (LocalLayoutDirection.current == LayoutDirection.Ltr) WindowInsets(start, top, end, bottom) else WindowInsets(end, top, start, bottom)
}

/** Side system bar and cutout insets, limited to the horizontal sides. */
private val sideSystemBars: WindowInsets
    @Composable get() = WindowInsets.displayCutout.union(WindowInsets.systemBars).only(WindowInsetsSides.Horizontal)
