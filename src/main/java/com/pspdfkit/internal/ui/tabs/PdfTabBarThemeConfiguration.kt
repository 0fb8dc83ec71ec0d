/*
 * Reads the tab bar's colors and sizes from the current theme into plain pixel values, then
 * converts them into Compose colors and dimensions. The constructor resolves every value once,
 * using theme attributes where they exist and falling back to library resources otherwise. It then
 * recycles the attribute array. After that, toDimensions and toTabBarColors can be called any
 * number of times; toDimensions uses the Context's density and font scale at call time.
 */
package com.pspdfkit.internal.ui.tabs

import android.content.Context
import android.graphics.Color
import androidx.annotation.ColorInt
import com.pspdfkit.R
import com.pspdfkit.compose.tabs.composables.NutrientTabBarDimensions
import com.pspdfkit.compose.theme.TabBarColors
import com.pspdfkit.internal.configuration.theming.ActivityThemeKt.getColor
import com.pspdfkit.internal.configuration.theming.ActivityThemeKt.isColorType
import androidx.compose.ui.unit.Density

/**
 * The Int constructor of the Compose Color keeps the alpha byte, so a transparent ARGB value stays
 * transparent.
 */
private val Int.composeColor get() = androidx.compose.ui.graphics.Color(this)

internal class PdfTabBarThemeConfiguration(private val context: Context) {
    companion object {
        private val ATTRIBUTES = R.styleable.pspdf__TabBar
        /**
         * Used as defStyleAttr: the theme's style for this attribute wins, and
         * DEFAULT_STYLE_RESOURCE applies only when the theme doesn't define it.
         */
        private val ATTRIBUTES_RESOURCE = R.attr.pspdf__tabBarStyle
        private val DEFAULT_STYLE_RESOURCE = R.style.PSPDFKit_TabBar
    }

    @ColorInt val backgroundColor: Int
    @ColorInt val tabColor: Int
    @ColorInt val tabIndicatorColor: Int
    @ColorInt val tabTextColor: Int
    @ColorInt val tabTextColorSelected: Int
    @ColorInt val tabIconColor: Int
    @ColorInt val tabIconColorSelected: Int
    val tabBarHeight: Int
    val tabBarMinimumWidth: Int
    val tabBarTextSize: Int
    val tabBarItemMarginWidth: Int
    val tabBarItemHorizontalPadding: Int
    val tabBarCloseButtonPadding: Int

    init {
        // The AttributeSet is null, so values come only from the theme and default styles, never
        // from layout XML.
        val attrs = context.theme.obtainStyledAttributes(null, ATTRIBUTES, ATTRIBUTES_RESOURCE, DEFAULT_STYLE_RESOURCE)
        backgroundColor = getColor(attrs, context, R.styleable.pspdf__TabBar_pspdf__backgroundColor, R.attr.pspdf__primary, R.color.pspdf__primaryLight)
        // The color is read only when the attribute really holds a color; an unset attribute or
        // any other type gives a transparent tab.
        tabColor =
            if (isColorType(attrs, R.styleable.pspdf__TabBar_pspdf__tabColor)) attrs.getColor(R.styleable.pspdf__TabBar_pspdf__tabColor, Color.TRANSPARENT) else Color.TRANSPARENT
        tabIndicatorColor = getColor(attrs, context, R.styleable.pspdf__TabBar_pspdf__tabIndicatorColor, R.color.pspdf__color_white_quarter_translucent)
        tabTextColor = getColor(attrs, context, R.styleable.pspdf__TabBar_pspdf__tabTextColor, R.color.pspdf__surfaceContainerHighestLight)
        tabTextColorSelected = getColor(attrs, context, R.styleable.pspdf__TabBar_pspdf__tabTextColorSelected, R.color.pspdf__onPrimaryLight)
        tabIconColor = getColor(attrs, context, R.styleable.pspdf__TabBar_pspdf__tabIconColor, R.color.pspdf__surfaceContainerHighestLight)
        tabIconColorSelected = getColor(attrs, context, R.styleable.pspdf__TabBar_pspdf__tabIconColorSelected, R.color.pspdf__onPrimaryLight)
        // Each value is a pixel size from the style, falling back to the matching dimen resource;
        // getDimensionPixelSize rounds to whole pixels.
        tabBarHeight = attrs.getDimensionPixelSize(R.styleable.pspdf__TabBar_pspdf__tabBarHeight, context.resources.getDimensionPixelSize(R.dimen.pspdf__tab_bar_height))
        tabBarMinimumWidth =
            attrs.getDimensionPixelSize(R.styleable.pspdf__TabBar_pspdf__tabBarMinimumWidth, context.resources.getDimensionPixelSize(R.dimen.pspdf__tab_bar_minimum_width))
        tabBarTextSize = attrs.getDimensionPixelSize(R.styleable.pspdf__TabBar_pspdf__tabBarTextSize, context.resources.getDimensionPixelSize(R.dimen.pspdf__tab_bar_text_size))
        // These three paddings come only from resources, so a theme can't override them.
        tabBarItemMarginWidth = context.resources.getDimensionPixelSize(R.dimen.pspdf__tab_bar_item_margin_width)
        tabBarItemHorizontalPadding = context.resources.getDimensionPixelSize(R.dimen.pspdf__tab_bar_item_horizontal_padding)
        tabBarCloseButtonPadding = context.resources.getDimensionPixelSize(R.dimen.pspdf__tab_bar_item_close_button_padding)
        // Recycling must stay after the last read, since reading a recycled TypedArray throws.
        attrs.recycle()
    }

    fun toDimensions(): NutrientTabBarDimensions {
        val density = context.resources.displayMetrics.density
        val fontScale = context.resources.configuration.fontScale
        val converter: Density = Density(density, fontScale)
        // Text size goes from px to dp to sp. For example, 42 px at density 3 with fontScale 1.5
        // gives 14 dp, then about 9.33 sp. That renders back to 42 px, so the themed pixel size
        // ignores the user's font scale.
        return with(converter) {
            NutrientTabBarDimensions(
                height = tabBarHeight.toDp(),
                tabMinWidth = tabBarMinimumWidth.toDp(),
                textSize = tabBarTextSize.toDp().toSp(),
                separatorWidth = tabBarItemMarginWidth.toDp(),
                tabHorizontalPadding = tabBarItemHorizontalPadding.toDp(),
                closeButtonPadding = tabBarCloseButtonPadding.toDp(),
            )
        }
    }

    // The indicator color becomes the selected tab's fill color.
    fun toTabBarColors(): TabBarColors =
        TabBarColors(
            backgroundColor = backgroundColor.composeColor,
            tabColor = tabColor.composeColor,
            selectedTabColor = tabIndicatorColor.composeColor,
            textColor = tabTextColor.composeColor,
            selectedTextColor = tabTextColorSelected.composeColor,
            iconColor = tabIconColor.composeColor,
            selectedIconColor = tabIconColorSelected.composeColor,
        )
}
