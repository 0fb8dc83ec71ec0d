/*
 * Holds one popup toolbar entry as an immutable value, and @JvmOverloads gives Java callers
 * constructors that can omit trailing defaulted fields.
 */
package com.pspdfkit.ui.toolbar.popup

import android.graphics.drawable.Drawable

public data class PopupToolbarMenuItem @JvmOverloads constructor(
        val id: Int,
        val title: Int,
        val iconRes: Int = 0,
        val isEnabled: Boolean = true,
        val iconDrawable: Drawable? = null,
        val tintColor: Int = 0,
        val isShowIconAndText: Boolean = false
)
