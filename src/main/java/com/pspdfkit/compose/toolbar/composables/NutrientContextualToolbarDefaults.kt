/*
 * Supplies default sizes, shapes, transitions and colors for the contextual toolbar. Helpers that
 * take a Context read the toolbar coordinator layout's styled attributes through the theme,
 * recycle the TypedArray in a finally block, and fall back to a fixed value if the lookup throws.
 * Composable helpers derive borders and colors from the current NutrientTheme color scheme, so
 * they must be called inside that theme's composition.
 */
package com.pspdfkit.compose.toolbar.composables

import android.content.Context
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.pspdfkit.R
import com.pspdfkit.compose.theme.MainToolbarColors
import com.pspdfkit.compose.theme.NutrientTheme
import com.pspdfkit.compose.theme.ToolbarPopupColors
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.ui.res.dimensionResource

object NutrientContextualToolbarDefaults {

    val ToolbarSize: Dp = 58.dp
    val VerticalMargin: Dp = 32.dp
    val HorizontalMargin: Dp = 16.dp
    val DropZoneCornerRadius: Dp = 16.dp
    val Shape: Shape = RectangleShape
    val SideDockedShape: Shape = RoundedCornerShape(16.dp)
    val SideDockedBorderWidth: Dp = 1.dp
    val NoWindowInsets: WindowInsets = WindowInsets(0, 0, 0, 0)
    val ItemIndication: ToolbarItemIndication = ToolbarItemIndication.default
    const val DropZoneFadeMillis: Int = 300
    val enterTransition: EnterTransition = fadeIn()
    val exitTransition: ExitTransition = fadeOut()

    /**
     * Builds the fallback in pixels from the 58 dp default, reads the themed dimension (in
     * pixels), then converts back to dp. For example, at density 2.0 the fallback is 116 px, and a
     * themed value of 112 px returns 56 dp.
     */
    fun toolbarSize(context: Context): Dp {
        val displayMetrics = context.resources.displayMetrics
        val defaultValue = ToolbarSize.value * displayMetrics.density
        // Catching Throwable means any failure while resolving the style yields the default size
        // instead of propagating.
        val toolbarSizePx = try {
            val styledAttrs =
                context.theme.obtainStyledAttributes(
                    null,
                    R.styleable.pspdf__ToolbarCoordinatorLayout,
                    R.attr.pspdf__toolbarCoordinatorLayoutStyle,
                    R.style.PSPDFKit_ToolbarCoordinatorLayout,
                )
            try {
                styledAttrs.getDimension(
                    R.styleable.pspdf__ToolbarCoordinatorLayout_pspdf__contextualToolbarHeight,
                    defaultValue,
                )
            } finally {
                // Recycling in finally releases the TypedArray even when reading the dimension
                // throws.
                styledAttrs.recycle()
            }
        } catch (e: Throwable) {
            defaultValue
        }
        // Division by density is needed because getDimension returns pixels, not dp.
        return Dp(toolbarSizePx / displayMetrics.density)
    }

    @Composable
    fun sideDockedBorder(): BorderStroke =
        BorderStroke(
            SideDockedBorderWidth,
            NutrientTheme.colorScheme.contextualToolbar.borderColor,
        )

    /**
     * The color to be used when a view is highlighted as a drop target.
     */
    fun dragTargetColor(context: Context): Color {
        // The fallback is resolved before the try block, so the same value serves both when the
        // attribute is unset and when the style lookup throws.
        val fallbackColorInt = context.getColor(R.color.pspdf__primaryLight)

        val dragTargetColorInt = try {
            val styledAttrs =
                context.theme.obtainStyledAttributes(
                    null,
                    R.styleable.pspdf__ToolbarCoordinatorLayout,
                    R.attr.pspdf__toolbarCoordinatorLayoutStyle,
                    R.style.PSPDFKit_ToolbarCoordinatorLayout,
                )

            try {
                styledAttrs.getColor(
                    R.styleable.pspdf__ToolbarCoordinatorLayout_pspdf__dragTargetColor,
                    fallbackColorInt
                )
            } finally {
                // Released in finally so the TypedArray is returned whether or not getColor
                // succeeds.
                styledAttrs.recycle()
            }
        } catch (e: Throwable) {
            fallbackColorInt
        }

        return Color(dragTargetColorInt)
    }

    /**
     * The status bar color of the given context's theme.
     */
    fun statusBarColor(context: Context): Color {
        val statusBarColor = try {
            val styledAttrs =
                context.theme.obtainStyledAttributes(intArrayOf(android.R.attr.statusBarColor))

            try {
                // Index 0 is the only requested attribute, statusBarColor. If it is unset, the
                // default int 0 yields a fully transparent ARGB color.
                Color(styledAttrs.getColor(0, 0))
            } finally {
                styledAttrs.recycle()
            }
        } catch (t: Throwable) {
            // Any failure to read the theme also yields a transparent color, matching the unset
            // case.
            Color.Transparent
        }

        return statusBarColor
    }

    /**
     * Returns the dimension's numeric dp value as a Float, not a pixel count.
     */
    val shadowElevation: Float
        @Composable get() = dimensionResource(R.dimen.pspdf__toolbar_elevation).value

    @Composable
    fun submenuBorderColor(): Color = NutrientTheme.colorScheme.contextualToolbar.submenuBorderColor

    /**
     * Contextual toolbar colors.
     */
    @Composable
    fun colors(): MainToolbarColors {
        val theme = NutrientTheme.colorScheme

        val toolbarColors = theme.contextualToolbar
        val mainToolbarColors = theme.mainToolbar

        // Starts from the main toolbar colors so every field not overridden here keeps the main
        // toolbar's value. The contextual scheme supplies background, text, submenu popup
        // background and icon states.
        return mainToolbarColors.copy(
            backgroundColor = toolbarColors.backgroundColor,
            textColor = toolbarColors.textColor,
            popup = ToolbarPopupColors(
                backgroundColor = toolbarColors.submenuBackgroundColor,
            ),
            iconColor = toolbarColors.iconColor,
            iconSelectedColor = toolbarColors.iconSelectedColor,
            iconDisabledColor = toolbarColors.iconDisabledColor
        )
    }
}
