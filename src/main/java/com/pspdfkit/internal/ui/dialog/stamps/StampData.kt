/*
 * Immutable holder of stamp picker items, an optional touched point, a page index defaulting to
 * -1, and a custom-creator-open flag.
 */
package com.pspdfkit.internal.ui.dialog.stamps

import android.graphics.PointF
import com.pspdfkit.annotations.stamps.StampPickerItem

internal data class StampData(
    val items: List<StampPickerItem> = emptyList(),
    val touchedPoint: PointF? = null,
    val pageIndex: Int = -1,
    val isCustomCreatorOpen: Boolean = false,
)
