/*
 * Creates a ThumbnailGridDragState for the composition and keeps it across recompositions. A new
 * one is built when the grid state or the screen density changes, because the hot zone and max
 * step are converted from dp to pixels only at creation.
 */
package io.nutrient.internal.ui.thumbnailgrid;

import unnamed.ComposerSentinel;
import unnamed.CompositionLocals;
import unnamed.GridState;
import unnamed.ScreenDensity;
import unnamed.UiComposer;
import unnamed.UiComposerImpl;

public final class ThumbnailGridDragStateKt {
    // Both values are in dp and converted to pixels with the current density.
    private static final float AutoScrollHotZone = 56;
    private static final float AutoScrollMaxStepPerFrame = 20;

    public static final ThumbnailGridDragState rememberThumbnailGridDragState(final GridState gridState, UiComposer $composer, int $changed) {
        UiComposerImpl composerImpl = (UiComposerImpl) $composer;
        ScreenDensity density = (ScreenDensity) composerImpl.consume(CompositionLocals.localDensity);
        boolean invalid$iv = (((($changed & 14) ^ 6) > 4 && composerImpl.changed(gridState)) || ($changed & 6) == 4) | composerImpl.changed(density);
        Object it$iv = composerImpl.rememberedValue();
        // Builds a fresh state when either input changed or nothing is stored yet. Otherwise the
        // stored instance is returned, so an ongoing drag survives recomposition.
        if (invalid$iv || it$iv == ComposerSentinel.EMPTY) {
            ThumbnailGridDragState thumbnailGridDragState = new ThumbnailGridDragState(gridState, density.dpToPx(AutoScrollHotZone), density.dpToPx(AutoScrollMaxStepPerFrame));
            composerImpl.updateRememberedValue(thumbnailGridDragState);
            it$iv = thumbnailGridDragState;
        }
        ThumbnailGridDragState thumbnailGridDragState2 = (ThumbnailGridDragState) it$iv;
        return thumbnailGridDragState2;
    }
}
