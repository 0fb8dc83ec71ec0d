/*
 * Reads the annotation list's dimension resources once and turns them from pixels into
 * density-independent units for Compose layout. Heights and paddings become dp floats, and text
 * sizes become sp values stored as long, as pxToSp returns them.
 */
package com.pspdfkit.internal.annotations;

import android.content.Context;

import com.pspdfkit.R;
import com.pspdfkit.internal.utilities.SizeUtilsKt;

import unnamed.Density;

public final class AnnotationListValues {
    public static final int $stable = 0;
    private final float bottomBarHeight;
    private final float footerPadding;
    private final long headerTextSize;
    private final float itemPadding;
    private final long itemTextSize;
    private final float listItemHeight;

    /**
     * getDimension returns pixels for the current configuration, so each value is converted with
     * the given density. A density or configuration change needs a new instance, because the
     * fields are fixed here.
     */
    public AnnotationListValues(Context context, Density density) {
        this.listItemHeight = SizeUtilsKt.pxToDp(context.getResources().getDimension(R.dimen.pspdf__annotation_list_item_height), density);
        this.bottomBarHeight = SizeUtilsKt.pxToDp(context.getResources().getDimension(R.dimen.pspdf__annotation_list_bottom_bar_height), density);
        // Text sizes go through pxToSp instead of pxToDp, so they keep the sp unit used for text.
        this.itemTextSize = SizeUtilsKt.pxToSp(context.getResources().getDimension(R.dimen.pspdf__annotation_list_item_title_text_size), density);
        this.itemPadding = SizeUtilsKt.pxToDp(context.getResources().getDimension(R.dimen.pspdf__annotation_list_item_padding), density);
        this.footerPadding = SizeUtilsKt.pxToDp(context.getResources().getDimension(R.dimen.pspdf__annotation_list_footer_padding), density);
        this.headerTextSize = SizeUtilsKt.pxToSp(context.getResources().getDimension(R.dimen.pspdf__annotation_list_header_text_size), density);
    }

    public final float getBottomBarHeight_D9Ej5fM() {
        return this.bottomBarHeight;
    }

    public final float getFooterPadding_D9Ej5fM() {
        return this.footerPadding;
    }

    public final long getHeaderTextSize_XSAIIZE() {
        return this.headerTextSize;
    }

    public final float getItemPadding_D9Ej5fM() {
        return this.itemPadding;
    }

    public final long getItemTextSize_XSAIIZE() {
        return this.itemTextSize;
    }

    public final float getListItemHeight_D9Ej5fM() {
        return this.listItemHeight;
    }
}
