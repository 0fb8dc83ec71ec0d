/*
 * Zero-argument action that reads one value from its target, picked by the kind byte. 0 reads a
 * grid state's visible pages, 1 a drag state's auto-scroll velocity, and any other value a flying
 * page's page target.
 */
package io.nutrient.internal.ui.thumbnailgrid;

import unnamed.ComposeFunction1;

public final class ThumbnailGridStateAction implements ComposeFunction1 {
    public final Object target;
    public final byte kind;

    public ThumbnailGridStateAction(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        // The target's type must match the kind, or the cast throws ClassCastException.
        switch (kind) {
            case 0:
                return ThumbnailGridKt$ThumbnailGrid$2$1.visiblePagesOf((unnamed.GridState) target);
            case 1:
                return ThumbnailGridKt$ThumbnailGrid$3$1.autoScrollVelocityOf((ThumbnailGridDragState) target);
            default:
                return ThumbnailGridPresentationState$drive$4$2$1$1.getPageTarget((FlyingPage) target);
        }
    }
}
