/*
 * Chooses an annotation editing preset from the column count and item count that the inherited
 * groupMenuItems passes in; that method then does the grouping.
 */
package com.pspdfkit.ui.toolbar.grouping.presets;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.List;

/** Groups the annotation editing toolbar's items by its presets: the fewer columns, the more groups. */
public class AnnotationEditingToolbarGroupingRule extends PresetMenuItemGroupingRule {
    public AnnotationEditingToolbarGroupingRule(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public List<MenuItem> getGroupPreset(int capacity, int itemsCount) {
        // Checked first so room for every item wins: 8 columns for 8 items take
        // ALL_ITEMS_GROUPING, for 10 items SEVEN_ITEMS_GROUPING.
        if (capacity >= itemsCount) {
            return AnnotationEditingToolbarItemPresets.ALL_ITEMS_GROUPING;
        } else if (capacity >= 7) {
            return AnnotationEditingToolbarItemPresets.SEVEN_ITEMS_GROUPING;
        } else if (capacity == 6) {
            return AnnotationEditingToolbarItemPresets.SIX_ITEMS_GROUPING;
        } else if (capacity == 5) {
            return AnnotationEditingToolbarItemPresets.FIVE_ITEMS_GROUPING;
        }
        // Any capacity below 5 ends here.
        return AnnotationEditingToolbarItemPresets.FOUR_ITEMS_GROUPING;
    }
}
