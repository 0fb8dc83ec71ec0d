/*
 * Reads thirteen document-info layout sizes from the context's resources once, in the constructor,
 * and keeps them in final fields that never change afterwards. Each raw pixel value from
 * Resources.getDimension is passed with the given Density to SizeUtilsKt.pxToDp, or to pxToSp for
 * the three text sizes, and the result is stored. The getters only hand back those stored results.
 * Values reflect the context configuration and density at construction time, so a change in either
 * needs a new instance.
 */
package com.pspdfkit.internal.documentinfo;

import android.content.Context;

import com.pspdfkit.R;
import com.pspdfkit.internal.utilities.SizeUtilsKt;

import unnamed.Density;

public class DocumentInfoValues {
    /**
     * Start offset of a group's content, from pxToDp; like every float field here it is written
     * only by the constructor.
     */
    private final float groupContentMarginStart;

    private final float verticalPaddingTop;

    private final float verticalPaddingBottom;

    private final float horizontalPaddingStart;

    private final float horizontalPaddingEnd;

    private final float groupTitleMarginBottom;

    /**
     * Unlike the float margins and spacings, the three text-size fields are long and are filled
     * from pxToSp instead of pxToDp.
     */
    private final long groupTitleTextSize;

    private final long itemTitleTextSize;

    private final long itemValueTextSize;

    private final float itemSpacing;

    private final float groupIconSize;

    private final float itemTitleAndValueSpacing;

    private final float groupIconMarginStarting;

    /**
     * Every value comes from context.getResources().getDimension, so a missing dimension resource
     * makes construction throw. The same density object is used for all thirteen conversions.
     */
    public DocumentInfoValues(Context context, Density density) {
        this.verticalPaddingTop = SizeUtilsKt.pxToDp(context.getResources().getDimension(R.dimen.pspdf__document_info_group_margin_top), density);
        this.verticalPaddingBottom = SizeUtilsKt.pxToDp(context.getResources().getDimension(R.dimen.pspdf__document_info_group_margin_bottom), density);
        this.horizontalPaddingStart = SizeUtilsKt.pxToDp(context.getResources().getDimension(R.dimen.pspdf__document_info_group_margin_start), density);
        this.horizontalPaddingEnd = SizeUtilsKt.pxToDp(context.getResources().getDimension(R.dimen.pspdf__document_info_group_margin_end), density);
        this.groupTitleMarginBottom = SizeUtilsKt.pxToDp(context.getResources().getDimension(R.dimen.pspdf__document_info_group_title_margin_bottom), density);
        // From here through the item value size the conversion switches to pxToSp; the lines after
        // it return to pxToDp.
        this.groupTitleTextSize = SizeUtilsKt.pxToSp(context.getResources().getDimension(R.dimen.pspdf__document_info_group_title_text_size), density);
        this.itemTitleTextSize = SizeUtilsKt.pxToSp(context.getResources().getDimension(R.dimen.pspdf__document_info_item_title_text_size), density);
        this.itemValueTextSize = SizeUtilsKt.pxToSp(context.getResources().getDimension(R.dimen.pspdf__document_info_item_value_text_size), density);
        this.groupContentMarginStart = SizeUtilsKt.pxToDp(context.getResources().getDimension(R.dimen.pspdf__document_info_group_content_margin_start), density);
        this.itemSpacing = SizeUtilsKt.pxToDp(context.getResources().getDimension(R.dimen.pspdf__document_info_item_spacing), density);
        this.groupIconSize = SizeUtilsKt.pxToDp(context.getResources().getDimension(R.dimen.pspdf__document_info_group_icon_size), density);
        this.itemTitleAndValueSpacing = SizeUtilsKt.pxToDp(context.getResources().getDimension(R.dimen.pspdf__document_info_item_title_and_value_spacing), density);
        this.groupIconMarginStarting = SizeUtilsKt.pxToDp(context.getResources().getDimension(R.dimen.pspdf__document_info_group_icon_margin_start), density);
    }

    /**
     * Each accessor returns the value fixed at construction without recomputing it, so repeated
     * calls are cheap and always agree.
     */
    public final float getGroupContentMarginStart_D9Ej5fM() {
        return this.groupContentMarginStart;
    }

    public final float getGroupIconMarginStarting_D9Ej5fM() {
        return this.groupIconMarginStarting;
    }

    public final float getGroupIconSize_D9Ej5fM() {
        return this.groupIconSize;
    }

    public final float getGroupTitleMarginBottom_D9Ej5fM() {
        return this.groupTitleMarginBottom;
    }

    public final long getGroupTitleTextSize_XSAIIZE() {
        return this.groupTitleTextSize;
    }

    public final float getHorizontalPaddingEnd_D9Ej5fM() {
        return this.horizontalPaddingEnd;
    }

    public final float getHorizontalPaddingStart_D9Ej5fM() {
        return this.horizontalPaddingStart;
    }

    public final float getItemSpacing_D9Ej5fM() {
        return this.itemSpacing;
    }

    public final float getItemTitleAndValueSpacing_D9Ej5fM() {
        return this.itemTitleAndValueSpacing;
    }

    public final long getItemTitleTextSize_XSAIIZE() {
        return this.itemTitleTextSize;
    }

    public final long getItemValueTextSize_XSAIIZE() {
        return this.itemValueTextSize;
    }

    public final float getVerticalPaddingBottom_D9Ej5fM() {
        return this.verticalPaddingBottom;
    }

    public final float getVerticalPaddingTop_D9Ej5fM() {
        return this.verticalPaddingTop;
    }
}
