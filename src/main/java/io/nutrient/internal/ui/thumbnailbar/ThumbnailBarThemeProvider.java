/*
 * Builds ThumbnailBarTheme values from the current Android theme. Each method first resolves a
 * style id from a theme attribute, with a built-in style as fallback. It then reads colors, the
 * aspect-ratio flag and sizes from that style, and takes other sizes from dimension resources.
 * createDefaultTheme fills the fields for the standard bar and createScrollableTheme those for the
 * scrollable bar, passing 0 for values it does not set. Every TypedArray is recycled after
 * reading, and the style array is released in a finally block even when a read throws. Display
 * density is used both as an integer clamped to at least 1 and to convert pixel sizes to dp.
 */
package io.nutrient.internal.ui.thumbnailbar;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import com.pspdfkit.R;
import com.pspdfkit.ui.thumbnail.ThumbnailBarTheme;

import unnamed.FloatConversions;

public final class ThumbnailBarThemeProvider {
    /**
     * This value is passed as a pixel radius unchanged, and also divided by density for the dp
     * radius field.
     */
    private static final float RADIUS_SELECTED_BORDER_ROUND_CORNERS_PX = 15.0f;
    private static final int VIEW_PADDING_DP = 4;
    public static final ThumbnailBarThemeProvider INSTANCE = new ThumbnailBarThemeProvider();
    public static final int $stable = 0;

    private ThumbnailBarThemeProvider() {
    }

    /**
     * Thumbnail width and height come straight from dimension resources, so the style cannot
     * override them here. Only the colors and the aspect-ratio flag are read from the style.
     */
    public final ThumbnailBarTheme createDefaultTheme(Context context) {
        context.getClass();
        Resources resources = context.getResources();
        int dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.pspdf__thumbnail_width);
        int dimensionPixelSize2 = resources.getDimensionPixelSize(R.dimen.pspdf__thumbnail_height);
        Resources.Theme theme = context.getTheme();
        // Index 0 holds the style id assigned to the thumbnailBarStyle attribute. If the theme
        // does not set it, PSPDFKit_ThumbnailBar is used.
        TypedArray obtainStyledAttributes = theme.obtainStyledAttributes(new int[]{R.attr.pspdf__thumbnailBarStyle});
        obtainStyledAttributes.getClass();
        int resourceId = obtainStyledAttributes.getResourceId(0, R.style.PSPDFKit_ThumbnailBar);
        obtainStyledAttributes.recycle();
        TypedArray obtainStyledAttributes2 = theme.obtainStyledAttributes(resourceId, R.styleable.pspdf__ThumbnailBar);
        obtainStyledAttributes2.getClass();
        try {
            // The fallbacks are ARGB ints. For example, -1 is 0xFFFFFFFF (opaque white) and
            // -16777216 is 0xFF000000 (opaque black).
            int color = obtainStyledAttributes2.getColor(R.styleable.pspdf__ThumbnailBar_pspdf__backgroundColor, -1);
            int color2 = obtainStyledAttributes2.getColor(R.styleable.pspdf__ThumbnailBar_pspdf__thumbnailBarBorderColor, -3355444);
            int color3 = obtainStyledAttributes2.getColor(R.styleable.pspdf__ThumbnailBar_pspdf__thumbnailBorderColor, -16777216);
            int color4 = obtainStyledAttributes2.getColor(R.styleable.pspdf__ThumbnailBar_pspdf__thumbnailSelectedBorderColor, -16750849);
            boolean usePageAspectRatio = obtainStyledAttributes2.getBoolean(R.styleable.pspdf__ThumbnailBar_pspdf__usePageAspectRatio, true);
            int dimensionPixelSize3 = resources.getDimensionPixelSize(R.dimen.pspdf__thumbnail_bar_thumbnails_padding);
            int dimensionPixelSize4 = resources.getDimensionPixelSize(R.dimen.pspdf__thumbnail_bar_content_padding);
            int dimensionPixelSize5 = resources.getDimensionPixelSize(R.dimen.pspdf__thumbnail_bar_border_size);
            float density = resources.getDisplayMetrics().density;
            // The clamp keeps the integer density at 1 or more. On a 0.75-density display the
            // value used is 1 whether the conversion yields 0 or 1.
            int intDensity = FloatConversions.toInt(density);
            if (intDensity < 1) {
                intDensity = 1;
            }
            // Converts the pixel radius back to dp. For example, 24 px at density 3 gives 8.
            float dimension = resources.getDimension(R.dimen.pspdf__floating_thumbnail_bar_corner_radius) / density;
            // The clamped density fills two consecutive slots. Apart from the corner radius, the
            // scrollable-bar values are left at 0.
            return new ThumbnailBarTheme(color, color2, color3, color4, dimensionPixelSize, dimensionPixelSize2, usePageAspectRatio, dimensionPixelSize3, dimensionPixelSize4, dimensionPixelSize5, intDensity, intDensity, 0, 0.0f, 0, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, dimension, 0.0f, 12578816, null);
        } finally {
            obtainStyledAttributes2.recycle();
        }
    }

    /**
     * Unlike the default theme, the style here may override width, height, margin and selection
     * border width, each falling back to a dimension resource. The border colors fall back to
     * colors from the context.
     */
    public final ThumbnailBarTheme createScrollableTheme(Context context) {
        context.getClass();
        Resources resources = context.getResources();
        Resources.Theme theme = context.getTheme();
        float density = resources.getDisplayMetrics().density;
        TypedArray obtainStyledAttributes = theme.obtainStyledAttributes(new int[]{R.attr.pspdf__scrollableThumbnailBarStyle});
        obtainStyledAttributes.getClass();
        int resourceId = obtainStyledAttributes.getResourceId(0, R.style.PSPDFKit_ScrollableThumbnailBar);
        obtainStyledAttributes.recycle();
        TypedArray obtainStyledAttributes2 = theme.obtainStyledAttributes(resourceId, R.styleable.pspdf__ScrollableThumbnailBar);
        obtainStyledAttributes2.getClass();
        try {
            int color = obtainStyledAttributes2.getColor(R.styleable.pspdf__ScrollableThumbnailBar_pspdf__thumbnailBorderColor, context.getColor(R.color.pspdf__onBackgroundLight));
            int color2 = obtainStyledAttributes2.getColor(R.styleable.pspdf__ScrollableThumbnailBar_pspdf__thumbnailSelectedBorderColor, context.getColor(R.color.pspdf__primaryLight));
            // Each size is read twice: once with getDimensionPixelSize, which gives an integer
            // pixel count, and once below with getDimension as an exact float that is later
            // divided by density to get dp.
            int dimensionPixelSize = obtainStyledAttributes2.getDimensionPixelSize(R.styleable.pspdf__ScrollableThumbnailBar_pspdf__thumbnailWidth, resources.getDimensionPixelSize(R.dimen.pspdf__scrollable_thumbnail_width));
            int dimensionPixelSize2 = obtainStyledAttributes2.getDimensionPixelSize(R.styleable.pspdf__ScrollableThumbnailBar_pspdf__thumbnailHeight, resources.getDimensionPixelSize(R.dimen.pspdf__scrollable_thumbnail_height));
            float dimension = obtainStyledAttributes2.getDimension(R.styleable.pspdf__ScrollableThumbnailBar_pspdf__thumbnailWidth, resources.getDimension(R.dimen.pspdf__scrollable_thumbnail_width));
            float dimension2 = obtainStyledAttributes2.getDimension(R.styleable.pspdf__ScrollableThumbnailBar_pspdf__thumbnailHeight, resources.getDimension(R.dimen.pspdf__scrollable_thumbnail_height));
            boolean usePageAspectRatio = obtainStyledAttributes2.getBoolean(R.styleable.pspdf__ScrollableThumbnailBar_pspdf__usePageAspectRatio, true);
            int dimensionPixelSize3 = obtainStyledAttributes2.getDimensionPixelSize(R.styleable.pspdf__ScrollableThumbnailBar_pspdf__thumbnailMargin, resources.getDimensionPixelSize(R.dimen.pspdf__thumbnail_margin));
            float dimension3 = obtainStyledAttributes2.getDimension(R.styleable.pspdf__ScrollableThumbnailBar_pspdf__thumbnailMargin, resources.getDimension(R.dimen.pspdf__thumbnail_margin));
            int dimensionPixelSize4 = obtainStyledAttributes2.getDimensionPixelSize(R.styleable.pspdf__ScrollableThumbnailBar_pspdf__thumbnailSelectionBorderWidth, resources.getDimensionPixelSize(R.dimen.pspdf__thumbnail_selection_border_width));
            float dimension4 = obtainStyledAttributes2.getDimension(R.styleable.pspdf__ScrollableThumbnailBar_pspdf__thumbnailSelectionBorderWidth, resources.getDimension(R.dimen.pspdf__thumbnail_selection_border_width));
            int intDensity = FloatConversions.toInt(density);
            if (intDensity < 1) {
                intDensity = 1;
            }
            // Worked example at density 2: a 3 px selection border gives 6 in the pixel slot and 3
            // × 2 / 2 = 3 in dp, an 8 px margin gives 4 dp, and the 15 px radius gives 7.5 dp. The
            // cast in (int) (4.0f * density) drops the fraction, so density 2.625 gives 10.
            return new ThumbnailBarTheme(0, 0, color, color2, dimensionPixelSize, dimensionPixelSize2, usePageAspectRatio, 0, 0, 0, intDensity, dimensionPixelSize4 * 2, dimensionPixelSize3, RADIUS_SELECTED_BORDER_ROUND_CORNERS_PX, (int) (4.0f * density), dimension / density, dimension2 / density, dimension4 * 2.0f / density, dimension3 / density, 4.0f, 1.0f, RADIUS_SELECTED_BORDER_ROUND_CORNERS_PX / density, 0.0f, 0.0f, 12582912, null);
        } finally {
            // Releasing the style array in finally frees it even when a read above fails.
            obtainStyledAttributes2.recycle();
        }
    }
}
