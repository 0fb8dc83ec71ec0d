/*
 * Composable that draws every PdfDrawable from a map of provider to drawable list onto the page
 * view canvas. It uses the same flag scheme and remembered draw block as
 * AnnotationDrawableComposable, so a change to the map, viewport or geometry provider rebuilds the
 * block. The draw body shifts the canvas by the current window offset before drawing. Unlike
 * annotation drawing, nothing is culled against the window, and each drawable draws directly onto
 * the native Android canvas.
 */
package com.pspdfkit.internal.views.page.pageview.ui;

import android.graphics.Canvas;

import com.pspdfkit.ui.drawable.PdfDrawable;
import com.pspdfkit.ui.drawable.PdfDrawableProvider;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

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

public final class DrawableComposableKt {
    public static final void DrawableComposable(final Map<PdfDrawableProvider, ? extends List<? extends PdfDrawable>> drawables, final ViewportState viewport, final Function0 geometryProvider, Composer composer, final int i) {
        int i2;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        composerImpl.startRestartGroup(-1693468812);
        // Bits 2 and 4 mark the map as unchanged or changed, with bit 8 choosing an instance
        // comparison; viewport uses 16 and 32, and geometryProvider uses 128 and 256. A comparison
        // runs only when the caller left that input's bits empty.
        if ((i & 6) == 0) {
            if ((i & 8) == 0 ? composerImpl.changed(drawables) : composerImpl.changedInstance(drawables)) {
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
        // The second argument is false only when all three inputs are marked unchanged (2 + 16 +
        // 128 = 146) and bit 0 is clear.
        if (composerImpl.shouldExecute(i2 & 1, (i2 & 147) != 146)) {
            ModifierHolder modifier = ModifierCompanion.instance;
            // The remembered draw block is recreated whenever one of the inputs changed.
            boolean invalid = ((i2 & 112) == 32) | ((i2 & 896) == 256)
                    | ((i2 & 14) == 4 || (i2 & 8) != 0 && composerImpl.changedInstance(drawables));
            Object onDraw = composerImpl.rememberedValue();
            if (invalid || onDraw == ComposerSentinel.EMPTY) {
                onDraw = new DispatchLambda(geometryProvider, viewport, drawables, (byte) 16);
                composerImpl.updateRememberedValue(onDraw);
            }
            SparseArrayHelper.bindModifier(modifier, (Function1) onDraw, composerImpl, 6);
        } else {
            composerImpl.skipToGroupEnd();
        }
        // The restart block keeps the incoming flags i, not the computed i2.
        RecomposeScope endRestartGroup = composerImpl.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.block = new RecomposeLambda(drawables, viewport, geometryProvider, i, (byte) 12);
        }
    }

    private static final Unit DrawableComposable$lambda$0$0(final Function0 geometryProvider, final ViewportState viewport, final Map drawables, final DrawScope drawScope) {
        Canvas androidCanvas;
        // The offset is fetched on each draw, so scrolling is reflected without recomposition of
        // this block.
        long windowOffset = ((PageViewGeometry) geometryProvider.invoke()).getWindowOffset_nOcc_ac();
        ((ParcelableMutableIntState) viewport).getValue();
        androidCanvas = CanvasConverter.getNativeCanvas(drawScope.getDrawContext().getCanvas());
        // The canvas is saved before translating, so restoreToCount in finally undoes the shift
        // even if a drawable throws.
        int save = androidCanvas.save();
        // The offset is packed: x in the high 32 bits, y in the low 32 bits.
        int offsetX = (int) (windowOffset >> 32);
        int offsetY = (int) (windowOffset & 0xffffffffL);
        try {
            // After this shift, a drawable at page-view x = 250 with window offset x = 200 appears
            // at x = 50.
            androidCanvas.translate(-offsetX, -offsetY);
            // Drawing order follows the map's iteration order, then the order within each
            // provider's list; later drawables paint over earlier ones.
            Iterator it = drawables.values().iterator();
            while (it.hasNext()) {
                for (PdfDrawable drawable : (List<PdfDrawable>) it.next()) {
                    drawable.draw(androidCanvas);
                }
            }
        } finally {
            androidCanvas.restoreToCount(save);
        }
        return Unit.INSTANCE;
    }

    private static final Unit DrawableComposable$lambda$1(Map drawables, ViewportState viewport, Function0 geometryProvider, int i, Composer composer, int i2) {
        // Calls the composable again, passing the original flags with bit 0 set.
        DrawableComposable(drawables, viewport, geometryProvider, composer, IntBoxing.updateChangedFlags(i | 1));
        return Unit.INSTANCE;
    }

    public static Unit invokeDrawLambda(Function0 geometryProvider, ViewportState viewport, Map drawables, DrawScope drawScope) {
        return DrawableComposable$lambda$0$0(geometryProvider, viewport, drawables, drawScope);
    }

    public static Unit invokeRecomposeLambda(Map drawables, ViewportState viewport, Function0 geometryProvider, int i, Composer composer, int i2) {
        return DrawableComposable$lambda$1(drawables, viewport, geometryProvider, i, composer, i2);
    }
}
