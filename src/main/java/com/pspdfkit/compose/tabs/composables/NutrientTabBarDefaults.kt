/*
 * Supplies the default look of a tab bar: size, text, spacing and timing constants, a factory that
 * bundles six of them into a NutrientTabBarDimensions, and composables that draw one tab.
 * TabContent lays out the tab title from a NutrientTabBarTabScope. It runs its content slot only
 * when that scope reports the tab as closeable, and the slot defaults to CloseButton. CloseButton
 * reads the same scope for selection-dependent colours and padding, and calls the scope's closeTab
 * when clicked. getWindowInsets returns the horizontal system bar insets.
 */
package com.pspdfkit.compose.tabs.composables

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pspdfkit.R
import io.nutrient.internal.ui.utils.modifier.debugTestTag

object NutrientTabBarDefaults {
    /**
     * These constants act as parameter defaults for dimensions() and CloseButton. TabSpacing,
     * TabShape, ContentPadding and AnimationDurationMillis are not copied into
     * NutrientTabBarDimensions.
     */
    val Height: Dp = 40.dp
    val TabMinWidth: Dp = 120.dp
    val TextSize: TextUnit = 14.sp
    val SeparatorWidth: Dp = 2.dp
    val TabHorizontalPadding: Dp = 16.dp
    val CloseButtonPadding: Dp = 4.dp
    val CloseButtonSize: Dp = 18.dp
    val TabSpacing: Dp = 0.dp
    val TabShape = RectangleShape
    val ContentPadding = PaddingValues(0.dp)
    const val AnimationDurationMillis = 250

    /** Default close button renderer used by [TabContent]. */
    @Composable
    public fun CloseButton(
        scope: NutrientTabBarTabScope,
        modifier: Modifier = Modifier,
        painter: Painter = painterResource(id = R.drawable.pspdf__ic_close),
        contentDescription: String = stringResource(id = R.string.pspdf__close),
        tint: Color =
            if (scope.isSelected) {
                // Default arguments are evaluated on each call, so the tint follows the scope's
                // current selection state, and the same tint also colours the ripple.
                scope.colors.selectedIconColor
            } else {
                scope.colors.iconColor
            },
        size: Dp = CloseButtonSize,
    ) {
        // The source is remembered so the same instance survives recomposition and an ongoing
        // press is not reset.
        val interactionSource = remember { MutableInteractionSource() }
        // Padding comes before size and clickable, so with the defaults the icon takes 18dp plus
        // 4dp of unclickable end spacing, 22dp in total. The unbounded ripple may draw beyond the
        // 18dp touch area.
        Icon(
            painter = painter,
            contentDescription = contentDescription,
            modifier =
                modifier
                    .padding(end = scope.dimensions.closeButtonPadding)
                    .size(size = size)
                    .clickable(
                        interactionSource = interactionSource,
                        indication = ripple(bounded = false, color = tint),
                        role = Role.Button,
                        onClick = scope::closeTab,
                    )
                    .debugTestTag("pspdf__tab_bar_close"),
            tint = tint,
        )
    }

    /** Default tab content composable (tab title and optional close button). */
    @Composable
    public fun TabContent(
        scope: NutrientTabBarTabScope,
        modifier: Modifier = Modifier,
        content: @Composable (NutrientTabBarTabScope.() -> Unit) = { CloseButton(scope = this) },
    ) {
        val colors = scope.colors
        val dimensions = scope.dimensions
        Row(
            modifier = modifier.fillMaxHeight(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Weight 1f with fill gives the title all the width left after the close button, which
            // keeps the button at the row's end. The middle ellipsis keeps both ends of a long
            // title on its single line.
            Text(
                text = scope.tab.title,
                modifier =
                    Modifier
                        .weight(weight = 1f, fill = true)
                        .padding(horizontal = dimensions.tabHorizontalPadding),
                color = if (scope.isSelected) colors.selectedTextColor else colors.textColor,
                fontSize = dimensions.textSize,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.MiddleEllipsis,
                softWrap = false,
                maxLines = 1,
            )

            // For a tab that cannot be closed, the whole content slot is skipped, including any
            // custom replacement for CloseButton.
            if (scope.isCloseable) {
                // The slot runs with scope as its receiver, which is why the default lambda can
                // pass this to CloseButton.
                content(scope)
            }
        }
    }

    /**
     * Each argument defaults to the matching constant above, so callers override only the values
     * they change. CloseButtonSize is not part of the result; it is used as CloseButton's default
     * size instead.
     */
    fun dimensions(
        height: Dp = NutrientTabBarDefaults.Height,
        tabMinWidth: Dp = NutrientTabBarDefaults.TabMinWidth,
        textSize: TextUnit = NutrientTabBarDefaults.TextSize,
        separatorWidth: Dp = NutrientTabBarDefaults.SeparatorWidth,
        tabHorizontalPadding: Dp = NutrientTabBarDefaults.TabHorizontalPadding,
        closeButtonPadding: Dp = NutrientTabBarDefaults.CloseButtonPadding,
    ): NutrientTabBarDimensions =
        NutrientTabBarDimensions(
            height = height,
            tabMinWidth = tabMinWidth,
            textSize = textSize,
            separatorWidth = separatorWidth,
            tabHorizontalPadding = tabHorizontalPadding,
            closeButtonPadding = closeButtonPadding,
        )

    /**
     * The system bar insets are limited to the horizontal sides, so the top and bottom insets come
     * back as zero.
     */
    @Composable
    public fun getWindowInsets(): WindowInsets =
        WindowInsets.systemBars.only(WindowInsetsSides.Horizontal)
}
