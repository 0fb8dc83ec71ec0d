/*
 * Builds view-model tags: index -1 with instanceId 7 gives "OutlineListViewModel:instance:7",
 * while index 3 gives "OutlineListViewModel:3".
 */
package com.pspdfkit.internal.views.outline;

public final class OutlineListViewKt {
    private static final String OUTLINE_LIST_VIEW_MODEL_TAG = "OutlineListViewModel";

    public static final String outlineListViewModelTag(int index, int instanceId) {
        if (index == -1) {
            return "OutlineListViewModel:instance:" + instanceId;
        }
        return "OutlineListViewModel:" + index;
    }
}
