package com.pspdfkit.internal.ui.toolbar.grouping;

/**
 * Defines how adaptive items in the menu bar are to be grouped together based on their adaptive
 * value.
 */
public enum AdaptiveGroupingRule {

    /**
     * Groups all the measurement toolbar items into one overflow item.
     *
     * <p>This means that if one of the measurement toolbar items falls into an overflow, all the
     * other measurement items will also fall into the overflow instead of being shown in the menu
     * bar.
     */
    MEASUREMENT_TOOLS
}
