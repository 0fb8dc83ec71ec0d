/*
 * Provides helpers for the stamp picker. Two do size arithmetic for a five-column grid, one turns
 * a picker item into a StampDrawable sized from its annotation's bounding box, one picks a
 * localized date, time or date-time string, and one rebuilds an item as a CUSTOM stamp with new
 * text and color.
 */
package com.pspdfkit.internal.ui.dialog.stamps.composables;

import android.content.Context;
import android.graphics.RectF;

import com.pspdfkit.annotations.StampAnnotation;
import com.pspdfkit.annotations.stamps.PredefinedStampType;
import com.pspdfkit.annotations.stamps.StampPickerItem;
import com.pspdfkit.internal.annotations.drawing.StampDrawable;
import com.pspdfkit.internal.utilities.LocalizationUtils;
import com.pspdfkit.internal.utilities.ViewUtils;

public final class StampPickerHelper {
    // The stamp grid shows five stamps per row.
    public static final int calculateBlockWidthDimension(int totalWidth, float horizontalPadding, float spacing) {
        // The cast binds before the division, and spacing is truncated before it is multiplied.
        // For example, width 1000, padding 20 and spacing 8 give (int)960.0 / 5 = 192, minus 8*5 =
        // 40, so 152.
        return (int) (totalWidth - horizontalPadding * 2.0F) / 5 - (int) spacing * 5;
    }

    public static final int calculateStampGridHeight(int blockSize, int itemCount, float spacing, float padding) {
        // ceil over 5.0 rounds a partial row up: 12 items give 3 rows, and 0 items give 0 rows.
        int rows = (int) Math.ceil(itemCount / 5.0);
        int spacingPx = (int) spacing;
        // Each row adds the block plus two spacings, then one more spacing and twice the padding
        // are added. For example, block 100, 12 items, spacing 8 and padding 10 give 20 + (116*3 +
        // 8) = 376.
        return (int) padding * 2 + ((spacingPx * 2 + blockSize) * rows + spacingPx);
    }

    public static final StampDrawable createStampDrawable(Context context, String subtitle, StampPickerItem pickerItem) {
        if (pickerItem == null) {
            return null;
        }
        // A null item yields null; otherwise an annotation is built only to draw the stamp and
        // read its bounds.
        StampAnnotation annotation = pickerItem.createStampAnnotation(0);
        annotation.setSubtitle(subtitle);
        StampDrawable drawable = new StampDrawable(context, annotation);
        RectF boundingBox = annotation.getBoundingBox();
        // sort() orders the edges so that width() and height() are non-negative before they are
        // converted from dp to pixels for the intrinsic size.
        boundingBox.sort();
        drawable.setIntrinsicSize((int) ViewUtils.dpToPx(context, boundingBox.width()),
                (int) ViewUtils.dpToPx(context, boundingBox.height()));
        return drawable;
    }

    public static final String getDate(Context context, boolean includeDate, boolean includeTime) {
        // With neither flag set the result is null; date alone gives the date, time alone gives
        // the time, and both give the combined date and time string.
        if (!includeDate && !includeTime) {
            return null;
        }
        if (includeDate && !includeTime) {
            return LocalizationUtils.getLocalizedDate(context);
        }
        if (!includeDate) {
            return LocalizationUtils.getLocalizedTime(context);
        }
        return LocalizationUtils.getLocalizedDateTime(context);
    }

    public static final StampPickerItem updatePickerItem(Context context, int textColor, String title, String subtitle,
            StampPickerItem pickerItem) {
        // A null item yields null. Otherwise a new CUSTOM item is built that copies only the
        // default PDF width and height from pickerItem, with the given title, subtitle and text
        // color.
        if (pickerItem == null) {
            return null;
        }
        return StampPickerItem.Companion.fromPredefinedType(context, PredefinedStampType.CUSTOM).withTitle(title)
                .withSubtitle(subtitle).withSize(pickerItem.getDefaultPdfWidth(), pickerItem.getDefaultPdfHeight())
                .withTextColor(textColor)
                .build();
    }
}
