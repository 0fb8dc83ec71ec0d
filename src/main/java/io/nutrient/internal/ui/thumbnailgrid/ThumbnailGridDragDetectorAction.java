/*
 * Zero-argument action that ends a drag in one of two ways, picked by the kind byte. 0 calls
 * cancelDrag and any other value calls dropDrag, each with the held drag state, page state and
 * shared detector state.
 */
package io.nutrient.internal.ui.thumbnailgrid;

import unnamed.ComposeFunction1;
import unnamed.SharedState;

public final class ThumbnailGridDragDetectorAction implements ComposeFunction1 {
    public final SharedState dragDetector;
    public final ThumbnailGridDragState dragState;
    public final byte kind;
    public final ThumbnailGridPageState pageState;

    public ThumbnailGridDragDetectorAction(ThumbnailGridDragState thumbnailGridDragState, ThumbnailGridPageState thumbnailGridPageState, SharedState sharedState, byte kind) {
        this.kind = kind;
        this.dragState = thumbnailGridDragState;
        this.pageState = thumbnailGridPageState;
        this.dragDetector = sharedState;
    }

    @Override
    public final Object invoke() {
        // The kind is fixed at construction, so each instance always takes the same branch.
        switch (kind) {
            case 0:
                return ThumbnailGridKt$ThumbnailGrid$5$1$3$1$2$dragDetectorModifier$1$1.cancelDrag(dragState, pageState, dragDetector);
            default:
                return ThumbnailGridKt$ThumbnailGrid$5$1$3$1$2$dragDetectorModifier$1$1.dropDrag(dragState, pageState, dragDetector);
        }
    }
}
