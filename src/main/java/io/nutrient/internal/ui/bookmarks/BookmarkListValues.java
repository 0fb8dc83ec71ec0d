/*
 * Holds the bookmark list's size values, read once from dimension resources and converted with the
 * given density: lengths become dp floats and font sizes become sp longs. Every field is final and
 * set in the constructor, so a different density or set of resources needs a new instance, and the
 * getters return the stored values unchanged. BookmarkListBottomBar reads the bar height from
 * here.
 */
package io.nutrient.internal.ui.bookmarks;

import android.content.Context;

import com.pspdfkit.R;
import com.pspdfkit.internal.utilities.SizeUtilsKt;

import unnamed.Density;

public final class BookmarkListValues {
    private final float bottomBarHeight;
    private final long itemSubTitleFontSize;
    private final long itemTitleFontSize;
    /**
     * This value is computed from other fields instead of being read from a resource.
     */
    private final float bookmarkItemHeight;
    private final float itemHorizontalPadding;
    private final float itemMinHeight;
    private final float itemSmallPadding;
    private final float itemElevation;
    private final float itemVerticalPadding;
    private final float pageImageHeight;
    private final float pageImageWidth;

    /**
     * BookmarkListBottomBarPreview shifts this into its flags; since it is 0, it contributes no
     * bits.
     */
    public static final int $stable = 0;

    public BookmarkListValues(final Context context, final Density density) {
        // getDimension gives a pixel value for the current resources, and pxToDp converts it into
        // the unit that the dp getters return.
        float pxToDp = SizeUtilsKt.pxToDp(context.getResources().getDimension(R.dimen.pspdf__bookmark_page_image_height), density);
        this.pageImageHeight = pxToDp;
        float pxToDp2 = SizeUtilsKt.pxToDp(context.getResources().getDimension(R.dimen.pspdf__bookmark_page_image_width), density);
        this.pageImageWidth = pxToDp2;
        float pxToDp3 = SizeUtilsKt.pxToDp(context.getResources().getDimension(R.dimen.pspdf__bookmark_bottom_bar_height), density);
        this.bottomBarHeight = pxToDp3;
        float pxToDp4 = SizeUtilsKt.pxToDp(context.getResources().getDimension(R.dimen.pspdf__bookmark_item_horizontal_padding), density);
        this.itemHorizontalPadding = pxToDp4;
        float pxToDp5 = SizeUtilsKt.pxToDp(context.getResources().getDimension(R.dimen.pspdf__bookmark_item_vertical_padding), density);
        this.itemVerticalPadding = pxToDp5;
        float pxToDp6 = SizeUtilsKt.pxToDp(context.getResources().getDimension(R.dimen.pspdf__bookmark_item_min_height), density);
        this.itemMinHeight = pxToDp6;
        float pxToDp7 = SizeUtilsKt.pxToDp(context.getResources().getDimension(R.dimen.pspdf__bookmark_item_elevation), density);
        this.itemElevation = pxToDp7;
        float pxToDp8 = SizeUtilsKt.pxToDp(context.getResources().getDimension(R.dimen.pspdf__bookmark_item_small_padding), density);
        this.itemSmallPadding = pxToDp8;
        // Font sizes go through pxToSp and are stored as longs, unlike the float lengths.
        long pxToSp = SizeUtilsKt.pxToSp(context.getResources().getDimension(R.dimen.pspdf__bookmark_item_title_font_size), density);
        this.itemTitleFontSize = pxToSp;
        long pxToSp2 = SizeUtilsKt.pxToSp(context.getResources().getDimension(R.dimen.pspdf__bookmark_item_subtitle_font_size), density);
        this.itemSubTitleFontSize = pxToSp2;
        // This line must stay after the assignments it reads. The height is the page image height
        // plus vertical padding above and below, for example 48 + 8 + 8 = 64.
        this.bookmarkItemHeight = this.pageImageHeight + this.itemVerticalPadding + this.itemVerticalPadding;
    }

    public final float getBookmarkItemHeight_D9Ej5fM() {
        return this.bookmarkItemHeight;
    }

    public final float getBottomBarHeight_D9Ej5fM() {
        return this.bottomBarHeight;
    }

    public final float getItemElevation_D9Ej5fM() {
        return this.itemElevation;
    }

    public final float getItemHorizontalPadding_D9Ej5fM() {
        return this.itemHorizontalPadding;
    }

    public final float getItemMinHeight_D9Ej5fM() {
        return this.itemMinHeight;
    }

    public final float getItemSmallPadding_D9Ej5fM() {
        return this.itemSmallPadding;
    }

    public final long getItemSubTitleFontSize_XSAIIZE() {
        return this.itemSubTitleFontSize;
    }

    public final long getItemTitleFontSize_XSAIIZE() {
        return this.itemTitleFontSize;
    }

    public final float getItemVerticalPadding_D9Ej5fM() {
        return this.itemVerticalPadding;
    }

    public final float getPageImageHeight_D9Ej5fM() {
        return this.pageImageHeight;
    }

    public final float getPageImageWidth_D9Ej5fM() {
        return this.pageImageWidth;
    }
}
