/*
 * Reads the outline view's look from the context theme once, at construction, and keeps every
 * value in a read-only field. The colour fields come first, from platform theme attributes through
 * MaterialColors, with both annotation icon colours copying the default text colour. The init
 * block then reads one styled-attribute array for the icons, fonts, width, maximum width and
 * presentation mode, falling back to built-in drawables or defaults when the theme leaves an
 * attribute unset. Fonts go through a companion helper that maps a missing or unloadable font to
 * the default typeface.
 */
package com.pspdfkit.internal.configuration.theming

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import com.google.android.material.color.MaterialColors
import android.view.ViewGroup
import com.pspdfkit.R
import androidx.core.content.res.ResourcesCompat

/**
 * Contains the theme configuration for the outline view.
 */
internal class OutlineViewThemeConfiguration(context: Context) {
    /**
     * Defaults to 0 when the theme sets no selector, so users must treat 0 as "no resource" rather
     * than pass it on as a drawable.
     */
    @JvmField
    val listSelector: Int
    @JvmField
    val bookmarksAddIcon: Int
    @JvmField
    val bookmarksEditIcon: Int
    @JvmField
    val bookmarksDoneIcon: Int
    @JvmField
    val bookmarksDeleteIcon: Int
    @JvmField
    val bookmarksDragHandleIcon: Int
    val annotationsEditIcon: Int
    val annotationsDoneIcon: Int
    val annotationsDeleteIcon: Int
    val annotationsDragHandleIcon: Int
    val labelFontTypeface: Typeface
    val titleFontTypeface: Typeface
    val bodyFontTypeface: Typeface
    @JvmField
    val navigationTabOutlineIcon: Int
    @JvmField
    val navigationTabBookmarksIcon: Int
    @JvmField
    val navigationTabAnnotationsIcon: Int
    @JvmField
    val navigationTabEmbeddedFilesIcon: Int
    @JvmField
    val navigationTabDocumentInfoIcon: Int
    val documentInfoContentIcon: Int
    val documentInfoChangesIcon: Int
    val documentInfoSizeIcon: Int
    val documentInfoFabEditIcon: Int
    val documentInfoFabDoneIcon: Int
    /**
     * A pixel size, or the MATCH_PARENT constant (-1) when unset, so it must not be used in
     * arithmetic without checking for that value.
     */
    @JvmField
    val width: Int
    @JvmField
    val maxWidth: Int
    @JvmField
    val sheetPresentationMode: Int
    /** The annotation list's background, text and icon colours: the theme's. */
    val backgroundColor: Int = MaterialColors.getColor(context, android.R.attr.colorBackground, Color.WHITE)
    val defaultTextColor: Int = MaterialColors.getColor(context, android.R.attr.textColorPrimary, Color.BLACK)
    /**
     * Property initializers run top to bottom before the init block, so this must stay below
     * defaultTextColor to copy its resolved value.
     */
    val annotationsDeleteIconColor: Int = defaultTextColor
    val annotationsDragHandleIconColor: Int = defaultTextColor

    init {
        // With no AttributeSet, values come only from the style named by the theme's
        // pspdf__outlineViewStyle attribute, or from PSPDFKit.OutlineView when the theme has none;
        // the array must be recycled after the last read.
        val attributes =
            context.theme
                .obtainStyledAttributes(
                    null,
                    R.styleable.pspdf__OutlineView,
                    R.attr.pspdf__outlineViewStyle,
                    R.style.PSPDFKit_OutlineView,
                )
        listSelector =
            attributes.getResourceId(
                R.styleable.pspdf__OutlineView_pspdf__listItemSelector,
                0,
            )
        bookmarksAddIcon =
            attributes.getResourceId(
                R.styleable.pspdf__OutlineView_pspdf__bookmarksAddIcon,
                R.drawable.pspdf__ic_add,
            )
        bookmarksEditIcon =
            attributes.getResourceId(
                R.styleable.pspdf__OutlineView_pspdf__bookmarksEditIcon,
                R.drawable.pspdf__ic_edit,
            )
        bookmarksDoneIcon =
            attributes.getResourceId(
                R.styleable.pspdf__OutlineView_pspdf__bookmarksDoneIcon,
                R.drawable.pspdf__ic_done,
            )
        bookmarksDeleteIcon =
            attributes.getResourceId(
                R.styleable.pspdf__OutlineView_pspdf__bookmarksDeleteIcon,
                R.drawable.pspdf__ic_delete,
            )
        bookmarksDragHandleIcon =
            attributes.getResourceId(
                R.styleable.pspdf__OutlineView_pspdf__bookmarksDragHandleIcon,
                R.drawable.pspdf__ic_drag_handle,
            )
        annotationsEditIcon =
            attributes.getResourceId(
                R.styleable.pspdf__OutlineView_pspdf__annotationsEditIcon,
                R.drawable.pspdf__ic_edit,
            )
        annotationsDoneIcon =
            attributes.getResourceId(
                R.styleable.pspdf__OutlineView_pspdf__annotationsDoneIcon,
                R.drawable.pspdf__ic_done,
            )
        annotationsDeleteIcon =
            attributes.getResourceId(
                R.styleable.pspdf__OutlineView_pspdf__annotationsDeleteIcon,
                R.drawable.pspdf__ic_delete,
            )
        annotationsDragHandleIcon =
            attributes.getResourceId(
                R.styleable.pspdf__OutlineView_pspdf__annotationsDragHandleIcon,
                R.drawable.pspdf__ic_drag_handle,
            )
        // An unset font attribute yields resource ID 0, which the helper turns into
        // Typeface.DEFAULT without a lookup.
        labelFontTypeface =
            getFontTypefaceFromResourceId(
                context,
                attributes.getResourceId(R.styleable.pspdf__OutlineView_pspdf__outlineViewLabelFont, 0),
            )
        titleFontTypeface =
            getFontTypefaceFromResourceId(
                context,
                attributes.getResourceId(R.styleable.pspdf__OutlineView_pspdf__outlineViewTitleFont, 0),
            )
        bodyFontTypeface =
            getFontTypefaceFromResourceId(
                context,
                attributes.getResourceId(R.styleable.pspdf__OutlineView_pspdf__outlineViewBodyFont, 0),
            )
        navigationTabOutlineIcon =
            attributes.getResourceId(
                R.styleable.pspdf__OutlineView_pspdf__navigationTabOutlineIcon,
                R.drawable.pspdf__ic_outline_view_outline,
            )
        navigationTabBookmarksIcon =
            attributes.getResourceId(
                R.styleable.pspdf__OutlineView_pspdf__navigationTabBookmarksIcon,
                R.drawable.pspdf__ic_outline_view_bookmarks,
            )
        navigationTabAnnotationsIcon =
            attributes.getResourceId(
                R.styleable.pspdf__OutlineView_pspdf__navigationTabAnnotationsIcon,
                R.drawable.pspdf__ic_outline_view_annotations,
            )
        navigationTabEmbeddedFilesIcon =
            attributes.getResourceId(
                R.styleable.pspdf__OutlineView_pspdf__navigationTabEmbeddedFilesIcon,
                R.drawable.pspdf__file_icon_paperclip,
            )
        navigationTabDocumentInfoIcon =
            attributes.getResourceId(
                R.styleable.pspdf__OutlineView_pspdf__navigationTabDocumentInfoIcon,
                R.drawable.pspdf__ic_outline_view_information,
            )
        documentInfoContentIcon =
            attributes.getResourceId(
                R.styleable.pspdf__OutlineView_pspdf__documentInfoContentIcon,
                R.drawable.pspdf__ic_outline,
            )
        documentInfoChangesIcon =
            attributes.getResourceId(
                R.styleable.pspdf__OutlineView_pspdf__documentInfoChangesIcon,
                R.drawable.pspdf__ic_info,
            )
        documentInfoSizeIcon =
            attributes.getResourceId(
                R.styleable.pspdf__OutlineView_pspdf__documentInfoSizeIcon,
                R.drawable.pspdf__ic_size,
            )
        documentInfoFabEditIcon =
            attributes.getResourceId(
                R.styleable.pspdf__OutlineView_pspdf__documentInfoFabEditIcon,
                R.drawable.pspdf__ic_edit,
            )
        documentInfoFabDoneIcon =
            attributes.getResourceId(
                R.styleable.pspdf__OutlineView_pspdf__documentInfoFabDoneIcon,
                R.drawable.pspdf__ic_check,
            )
        // getDimensionPixelSize returns an unset default unchanged, so width becomes -1 rather
        // than a converted size.
        width =
            attributes.getDimensionPixelSize(
                R.styleable.pspdf__OutlineView_pspdf__width,
                ViewGroup.LayoutParams.MATCH_PARENT,
            )
        // The fallback dimension is read from resources on every construction, even when the theme
        // supplies a maximum width.
        maxWidth =
            attributes.getDimensionPixelSize(
                R.styleable.pspdf__OutlineView_pspdf__maxWidth,
                context.resources.getDimensionPixelSize(
                    R.dimen.pspdf__sheet_max_width,
                ),
            )
        // Kept as the raw integer from the theme, 0 when unset; no mapping to a mode happens here.
        sheetPresentationMode =
            attributes.getInt(
                R.styleable.pspdf__OutlineView_pspdf__sheetPresentationMode,
                0,
            )
        // Every attribute read must come before this call, since the array may not be used after
        // it is recycled.
        attributes.recycle()
    }

    companion object {
        /**
         * Resource ID 0 returns the default typeface at once; any other ID is loaded, and a null
         * result also falls back to the default, so callers always get a non-null typeface.
         */
        private fun getFontTypefaceFromResourceId(
            context: Context,
            resId: Int,
        ): Typeface {
            return if (resId == 0) {
                Typeface.DEFAULT
            } else {
                ResourcesCompat.getFont(context, resId) ?: Typeface.DEFAULT
            }
        }
    }
}
