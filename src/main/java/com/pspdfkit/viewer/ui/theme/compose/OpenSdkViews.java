/*
 * Tracks which SDK views drawn over the document are open and publishes whether any of them is, as
 * a read-only StateFlow. onShow and onHide each update a LinkedHashSet and then recompute the flag
 * from whether the set is empty. The constructor seeds the set through onShow, so a null, "none"
 * or thumbnail-bar initial view leaves the flag false.
 */
package com.pspdfkit.viewer.ui.theme.compose;

import com.pspdfkit.ui.PSPDFKitViews;

import java.util.LinkedHashSet;
import java.util.Set;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class OpenSdkViews {
    public static final int $stable = 0;
    private final Set<PSPDFKitViews.Type> shown;
    private final MutableStateFlow<Boolean> mutableAnyShown;
    private final StateFlow<Boolean> anyShown;

    // Every view except "none" and the thumbnail bar is shown over the document.
    private final boolean isOverDocument(final PSPDFKitViews.Type type) {
        return type !=
                PSPDFKitViews.Type.VIEW_NONE
            && type !=
                PSPDFKitViews.Type.VIEW_THUMBNAIL_BAR;
    }

    public final StateFlow<Boolean> getAnyShown() {
        return this.anyShown;
    }

    public final void onShow(final PSPDFKitViews.Type type) {
        // Null and views that are not over the document are not added, but the flag is still
        // republished. Adding a type that is already present changes nothing.
        if (type != null && isOverDocument(type)) this.shown.add(type);

        this.mutableAnyShown.setValue(!this.shown.isEmpty());
    }

    public final void onHide(PSPDFKitViews.Type type) {
        if (type == null) return;
        // Removing a type that was never added, such as the thumbnail bar, leaves the set and the
        // flag as they were.
        this.shown.remove(type);
        this.mutableAnyShown.setValue(!this.shown.isEmpty());
    }
    public OpenSdkViews(final PSPDFKitViews.Type initialView) {
        super();
        final Set<PSPDFKitViews.Type> linkedHashSet = new LinkedHashSet<>();
        this.shown = linkedHashSet;
        this.mutableAnyShown = StateFlowKt.MutableStateFlow(Boolean.FALSE);
        this.anyShown = FlowKt.asStateFlow(this.mutableAnyShown);
        this.onShow(initialView);
    }
}
