package com.pspdfkit.internal.ui.annotations

import android.graphics.Typeface
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

/** The colours, drag handle and typefaces of the annotation list's rows, headers and footer. */
internal data class AnnotationListItemStyling(
    @ColorInt val backgroundColor: Int,
    @ColorInt val defaultTextColor: Int,
    @ColorInt val defaultInfoTextColor: Int,
    @DrawableRes val dragHandleIcon: Int,
    @ColorInt val dragHandleIconColor: Int,
    val labelsFontTypeface: Typeface,
    val titleFontTypeface: Typeface,
    val bodyFontTypeface: Typeface,
)

/** The colours, icons and typeface of the annotation list's bottom bar. */
internal data class AnnotationListBottomBarStyling(
    @ColorInt val backgroundColor: Int,
    @ColorInt val iconColor: Int,
    @DrawableRes val editingIcon: Int,
    @DrawableRes val deleteIcon: Int,
    val titleFontTypeface: Typeface,
)
