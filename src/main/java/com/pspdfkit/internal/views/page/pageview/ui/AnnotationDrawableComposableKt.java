/*
 * Composable that draws a list of annotation drawables over the page view. It computes change bits
 * for its three inputs, remembers a draw block built from them, and binds that block to a
 * modifier. At draw time the body reads the current window offset from the geometry provider,
 * shifts the canvas by it, and draws only drawables whose screen rectangle overlaps the visible
 * window. The restart scope returned at the end stores a block holding the same arguments and
 * incoming flags.
 */
package com.pspdfkit.internal.views.page.pageview.ui;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.pspdfkit.internal.annotations.AnnotationDrawable;

import java.util.List;

import unnamed.CanvasConverter;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.ComposerSentinel;
import unnamed.DispatchLambda;
import unnamed.DrawScope;
import unnamed.Function0;
import unnamed.Function1;
import unnamed.IntBoxing;
import unnamed.ModifierCompanion;
import unnamed.ModifierHolder;
import unnamed.ParcelableMutableIntState;
import unnamed.RecomposeLambda;
import unnamed.RecomposeScope;
import unnamed.SparseArrayHelper;
import unnamed.Unit;
import unnamed.ViewportState;

public final class AnnotationDrawableComposableKt {
    public static final void AnnotationDrawableComposable(final List<? extends AnnotationDrawable> annotationDrawables, final ViewportState viewport, final Function0 geometryProvider, Composer composer, final int i) {
        int i2;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        composerImpl.startRestartGroup(-724672746);
        // Each input has its own bits in the flags: annotationDrawables uses 4 for changed and 2
        // for unchanged, with bit 8 choosing an instance comparison; viewport uses 32 and 16;
        // geometryProvider uses 256 and 128. A comparison runs only when the caller has supplied
        // no bits for that input.
        if ((i & 6) == 0) {
            if ((i & 8) == 0 ? composerImpl.changed(annotationDrawables) : composerImpl.changedInstance(annotationDrawables)) {
                i2 = 4;
            } else {
                i2 = 2;
            }
            i2 |= i;
        } else {
            i2 = i;
        }
        if ((i & 48) == 0) {
            if (composerImpl.changed(viewport)) {
                i2 |= 32;
            } else {
                i2 |= 16;
            }
        }
        if ((i & 384) == 0) {
            if (composerImpl.changedInstance(geometryProvider)) {
                i2 |= 256;
            } else {
                i2 |= 128;
            }
        }
        // Masking with 147 keeps bit 0 and the three unchanged bits. The result equals 146 (2 + 16
        // + 128) exactly when all three inputs are marked unchanged and bit 0 is clear, and only
        // then is false passed as the second argument.
        if (composerImpl.shouldExecute(i2 & 1, (i2 & 147) != 146)) {
            ModifierHolder modifier = ModifierCompanion.instance;
            // The remembered draw block is recreated whenever one of the inputs changed.
            boolean invalid = ((i2 & 112) == 32) | ((i2 & 896) == 256)
                    | ((i2 & 14) == 4 || (i2 & 8) != 0 && composerImpl.changedInstance(annotationDrawables));
            Object onDraw = composerImpl.rememberedValue();
            // The block is also created when nothing has been remembered yet, which the EMPTY
            // sentinel signals.
            if (invalid || onDraw == ComposerSentinel.EMPTY) {
                onDraw = new DispatchLambda(geometryProvider, viewport, annotationDrawables, (byte) 3);
                composerImpl.updateRememberedValue(onDraw);
            }
            SparseArrayHelper.bindModifier(modifier, (Function1) onDraw, composerImpl, 6);
        } else {
            composerImpl.skipToGroupEnd();
        }
        // When the scope is null, no restart block is stored. Otherwise the block receives the
        // incoming flags i, not the computed i2.
        RecomposeScope endRestartGroup = composerImpl.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.block = new RecomposeLambda(annotationDrawables, viewport, geometryProvider, i, (byte) 2);
        }
    }

    private static final Unit AnnotationDrawableComposable$lambda$0$0(final Function0 geometryProvider, final ViewportState viewport, final List annotationDrawables, final DrawScope drawScope) {
        // The geometry is read inside the draw body, so each draw uses the offset current at that
        // moment rather than one captured at composition.
        long windowOffset = ((PageViewGeometry) geometryProvider.invoke()).getWindowOffset_nOcc_ac();
        // The offset is packed: x in the high 32 bits, y in the low 32 bits.
        int offsetX = (int) (windowOffset >> 32);
        int offsetY = (int) (windowOffset & 0xffffffffL);
        ((ParcelableMutableIntState) viewport).getValue();
        // The size is packed as float bits, with width in the high 32 bits and height in the low
        // 32 bits.
        float width = Float.intBitsToFloat((int) (drawScope.getSize() >> 32));
        float height = Float.intBitsToFloat((int) (0xffffffffL & drawScope.getSize()));
        Canvas canvas = CanvasConverter.getNativeCanvas(drawScope.getDrawContext().getCanvas());
        // Restoring to the saved count in finally keeps the translation from leaking into later
        // drawing, even if a drawable throws.
        int save = canvas.save();
        try {
            // Shifting by the negative offset maps page-view coordinates to window coordinates.
            // For example, a drawable at x = 120 with offset x = 100 is drawn at x = 20.
            canvas.translate(-offsetX, -offsetY);
            for (AnnotationDrawable annotationDrawable : (List<AnnotationDrawable>) annotationDrawables) {
                RectF screenRect = annotationDrawable.getPagePosition().getScreenRect();
                // Drawables that lie entirely outside the visible window are skipped.
                if (isInsidePageViewWindow(screenRect, offsetX, offsetY, width, height)) {
                    annotationDrawable.draw(drawScope.getDrawContext());
                }
            }
        } finally {
            canvas.restoreToCount(save);
        }
        return Unit.INSTANCE;
    }

    private static final Unit AnnotationDrawableComposable$lambda$1(List annotationDrawables, ViewportState viewport, Function0 geometryProvider, int i, Composer composer, int i2) {
        // Calls the composable again, passing the original flags with bit 0 set.
        AnnotationDrawableComposable(annotationDrawables, viewport, geometryProvider, composer, IntBoxing.updateChangedFlags(i | 1));
        return Unit.INSTANCE;
    }

    /**
     * Public entry to the private draw body.
     */
    public static Unit invokeDrawLambda(Function0 geometryProvider, ViewportState viewport, List annotationDrawables, DrawScope drawScope) {
        return AnnotationDrawableComposable$lambda$0$0(geometryProvider, viewport, annotationDrawables, drawScope);
    }

    public static Unit invokeRecomposeLambda(List annotationDrawables, ViewportState viewport, Function0 geometryProvider, int i, Composer composer, int i2) {
        return AnnotationDrawableComposable$lambda$1(annotationDrawables, viewport, geometryProvider, i, composer, i2);
    }

    /**
     * Inclusive overlap test between rectF and the window that starts at (i, i2) with size f by
     * f2, where touching edges count as overlap. Example: for window (100, 200) of size 50 by 50
     * and rect left 150, right 300, top 0, bottom 200, the checks 150 ≤ 150, 300 ≥ 100, 0 ≤ 250
     * and 200 ≥ 200 all hold, so the result is true.
     */
    public static final boolean isInsidePageViewWindow(RectF rectF, int i, int i2, float f, float f2) {
        return rectF.left <= ((float) i) + f && rectF.right >= ((float) i) && rectF.top <= ((float) i2) + f2 && rectF.bottom >= ((float) i2);
    }
}
