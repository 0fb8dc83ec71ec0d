package com.pspdfkit.viewer.ui.widget

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.content.res.AppCompatResources

/**
 * A single item of a popup menu.
 *
 * @param title The title of the item.
 * @param icon The optional icon drawable of the item.
 * @param iconRes The optional icon resource of the item.
 * @param action The action to be performed when the item is clicked.
 */
data class PopupMenuItem(
    val title: String,
    val icon: Drawable? = null,
    val iconRes: Int? = null,
    val action: () -> Unit,
) {

    /**
     * A single item of a popup menu.
     *
     * @param context The context used to resolve the title.
     * @param titleRes The resource string for the title of the item.
     * @param icon The optional icon drawable of the item.
     * @param action The action to be performed when the item is clicked.
     */
    constructor(context: Context, @StringRes titleRes: Int, icon: Drawable? = null, action: () -> Unit) : this(context.getString(titleRes), icon, null, action)

    /**
     * A single item of a popup menu.
     *
     * @param context The context used to resolve the title and the icon.
     * @param titleRes The resource string for the title of the item.
     * @param iconRes The optional icon resource of the item.
     * @param action The action to be performed when the item is clicked.
     */
    constructor(context: Context, @StringRes titleRes: Int, @DrawableRes iconRes: Int? = null, action: () -> Unit)
        : this(context.getString(titleRes), iconRes?.let { AppCompatResources.getDrawable(context, it) }, iconRes, action)
}
