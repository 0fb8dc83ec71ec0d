package com.pspdfkit.internal

import android.content.Context
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.pspdfkit.R
import com.pspdfkit.configuration.activity.PdfActivityConfiguration
import com.pspdfkit.internal.ui.menu.PdfActivityMenuConfiguration

/**
 * The main toolbar's menu of a document shown by the fragment-based Compose document view: the
 * document screen's items that the configuration enables, with their titles, icons and tints.
 */
class MenuConfiguration(private val context: Context, configuration: PdfActivityConfiguration) {
    private val menu = PdfActivityMenuConfiguration(context, configuration)

    fun getMenuItemIds(): List<Int> = menu.menuItemIds

    /** A [android.view.MenuItem] show-as-action value: 2 (always) puts the item in the bar. */
    fun getShowAsAction(menuItemId: Int): Int = menu.getShowAsAction(menuItemId)

    fun isEnabled(menuItemId: Int): Boolean = menu.isMenuItemEnabled(menuItemId)

    @DrawableRes
    fun getIconRes(menuItemId: Int): Int = menu.getMenuItemIconId(menuItemId)

    fun getTitle(menuItemId: Int): String? = menu.getMenuItemTitle(menuItemId)

    @ColorInt
    fun getIconColor(menuItemId: Int): Int = menu.getMenuItemIconTint(menuItemId)

    /** Disabled items are drawn faded. */
    fun getIconAlpha(menuItemId: Int): Float = if (isEnabled(menuItemId)) 1f else 0.5f

    @ColorInt
    fun getDefaultIconColor(): Int = ContextCompat.getColor(context, R.color.pspdf__main_toolbar_icon_color)
}
