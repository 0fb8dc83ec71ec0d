package io.nutrient.internal.ui.bookmarks

import android.graphics.Typeface
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

/** How a row of the bookmark list looks: its drag handle icon, colours (ARGB) and fonts. */
internal data class BookmarkListItemStyling(
    @DrawableRes val dragHandleIcon: Int,
    @ColorInt val backgroundColor: Int,
    @ColorInt val defaultTextColor: Int,
    @ColorInt val defaultSubTextColor: Int,
    @ColorInt val accentColor: Int,
    val labelFontTypeface: Typeface,
    val titleFontTypeface: Typeface,
    val bodyFontTypeface: Typeface,
)
