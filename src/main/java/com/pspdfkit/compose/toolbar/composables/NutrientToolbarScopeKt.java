/*
 * Reads a measured child's parent data as ToolbarChildData, returning null when the child has none
 * or has data of another type.
 */
package com.pspdfkit.compose.toolbar.composables;

import unnamed.IndexedLayoutInfo;

public final class NutrientToolbarScopeKt {
    public static final ToolbarChildData getToolbarChildData(IndexedLayoutInfo indexedLayoutInfo) {
        Object parentData = indexedLayoutInfo.getParentData();
        if (parentData instanceof ToolbarChildData) {
            return (ToolbarChildData) parentData;
        }
        return null;
    }
}
