/*
 * Holds one outline tab's id, title, icon resource and test tag.
 */
package com.pspdfkit.internal.views.utils

import androidx.annotation.DrawableRes

internal data class OutlineTab(
    val id: Int,
    val title: String,
    @DrawableRes val icon: Int,
    val testTag: String,
)
