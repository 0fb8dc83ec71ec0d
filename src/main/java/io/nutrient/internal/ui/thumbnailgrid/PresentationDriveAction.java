/*
 * Adapts a two-argument callback to one of two static functions, picked by the kind byte. The
 * chosen function gets the held presentation state and both arguments as floats.
 */
package io.nutrient.internal.ui.thumbnailgrid;

import unnamed.TwoArgFunction;

public final class PresentationDriveAction implements TwoArgFunction {
    /**
     * 0 selects the drive$4$1 function, and any other value selects drive$5$1.
     */
    public final byte kind;
    public final ThumbnailGridPresentationState presentationState;

    public PresentationDriveAction(ThumbnailGridPresentationState thumbnailGridPresentationState, byte kind) {
        this.kind = kind;
        this.presentationState = thumbnailGridPresentationState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        byte kind = this.kind;
        // Both arguments must be Float. Any other type throws ClassCastException, and a null
        // throws NullPointerException on unboxing.
        float f = ((Float) obj).floatValue();
        float f2 = ((Float) obj2).floatValue();
        ThumbnailGridPresentationState thumbnailGridPresentationState = this.presentationState;
        switch (kind) {
            case 0:
                return ThumbnailGridPresentationState$drive$4$1.applyGridAlpha(thumbnailGridPresentationState, f, f2);
            default:
                return ThumbnailGridPresentationState$drive$5$1.applyGridAlpha(thumbnailGridPresentationState, f, f2);
        }
    }
}
