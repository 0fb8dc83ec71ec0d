/*
 * These overloads build a PopupMenuItem from a title resource and an icon drawable or icon
 * resource, and use index as the group id.
 */
package com.pspdfkit.viewer.ui.widget

import android.graphics.drawable.Drawable

fun CustomPopupMenu.addMenuItem(titleRes: Int, icon: Drawable? = null, index: Int = 0, action: () -> Unit) =
    addMenuItem(PopupMenuItem(context, titleRes, icon, action), index)

fun CustomPopupMenu.addMenuItem(titleRes: Int, iconRes: Int? = null, index: Int = 0, action: () -> Unit) =
    addMenuItem(PopupMenuItem(context, titleRes, iconRes, action), index)
