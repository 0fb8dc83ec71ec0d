/*
 * Composable toolbar icons built on one shared color-dot routine. ColorCircleIcon layers a white
 * backing, the color dot and a stroked border. StyleIndicatorToolIcon stacks a tinted resource
 * icon and a small ringed dot in one box node. UndoRedoGroupIcon stacks a full-size undo icon and
 * a half-size redo icon, and tints either one with a lower alpha when it is disabled. Each
 * composable keeps its draw block in the composer, rebuilds it only when one of its colors is
 * flagged as changed, and registers a restart lambda that re-enters the method with the caller's
 * changed bits plus bit 0. drawColorDot_dmr55fk puts a clipped checkerboard under any color whose
 * alpha is not 1, and styleIndicatorRadius turns a stroke thickness into an indicator radius using
 * the thickness and radius constants.
 */
package com.pspdfkit.compose.toolbar.composables;

import android.graphics.Path;
import android.graphics.RectF;

import unnamed.ColorUtils2;
import unnamed.SizeUtils;
import unnamed.ComposeNodeKeys;
import unnamed.ComposerSentinel;
import unnamed.CachedPath;
import unnamed.IconComposable;
import unnamed.do0;
import unnamed.dx3;
import unnamed.OffsetModifiers;
import unnamed.PathPool;
import unnamed.ComposerSetter;
import unnamed.ga2;
import unnamed.ModifierCompanion;
import unnamed.BrushHolder;
import unnamed.ComposeNodeFactory;
import unnamed.EmptyModifierHolder;
import unnamed.PainterResources;
import unnamed.RememberHelper;
import unnamed.li3;
import unnamed.AlignmentHolder;
import unnamed.m82;
import unnamed.m94;
import unnamed.MathUtils;
import unnamed.TransportEventBuilder;
import unnamed.StrokeStyle;
import unnamed.o76;
import unnamed.IntBoxing;
import unnamed.DrawBlock;
import unnamed.PathDirection;
import unnamed.BoxMeasurer;
import unnamed.rd7;
import unnamed.AlignmentConstants;
import unnamed.RecomposeBlock;
import unnamed.MeasurePolicyHolder;
import unnamed.Color2;
import unnamed.tl4;
import unnamed.TaskCallback;
import unnamed.ug1;
import unnamed.w60;
import unnamed.SparseArrayHelper;

public final class StyleIndicatorIconsKt {
    private static final float COLOR_CIRCLE_BORDER_RADIUS;
    private static final float COLOR_CIRCLE_FILL_RADIUS;
    private static final float COLOR_CIRCLE_ICON_SIZE;
    private static final float DISABLED_ARROW_ALPHA = 0.5019608f;
    private static final float INDICATOR_OVERHANG;
    private static final float LARGE_CHECKER_CELL_SIZE;
    private static final float MAX_INDICATOR_RADIUS;
    /**
     * Thickness bounds for styleIndicatorRadius, which measures its fraction across the 30 pt
     * between them.
     */
    private static final float MAX_THICKNESS_PT = 40.0f;
    private static final float MIN_INDICATOR_RADIUS;
    private static final float MIN_THICKNESS_PT = 10.0f;
    private static final float SMALL_CHECKER_CELL_SIZE;
    private static final float UNDO_ICON_SIZE;
    private static final float UNDO_REDO_ICON_SIZE;
    /**
     * Color of the checker squares painted under translucent dots, built once through
     * ColorUtils2.b.
     */
    private static final long CHECKER_CELL_COLOR;

    static {
        // These sizes are plain numbers that are later passed to drawScope.Z or to size modifiers.
        // With f = 24, the undo icon and the color-circle icon are 24, and the undo/redo group is
        // 24 / 4 + 24 = 30, which leaves room for the redo icon at 12.
        float f = 24;
        COLOR_CIRCLE_BORDER_RADIUS = 10.0f;
        COLOR_CIRCLE_FILL_RADIUS = 8.0f;
        COLOR_CIRCLE_ICON_SIZE = f;
        INDICATOR_OVERHANG = 1.0f;
        LARGE_CHECKER_CELL_SIZE = 8.0f;
        MAX_INDICATOR_RADIUS = 4.8f;
        MIN_INDICATOR_RADIUS = 4.0f;
        SMALL_CHECKER_CELL_SIZE = 3.0f;
        UNDO_ICON_SIZE = f;
        UNDO_REDO_ICON_SIZE = f / 4 + f;
        CHECKER_CELL_COLOR = ColorUtils2.b(570425344);
    }

    /**
     * Hands a 24-sized modifier and a cached draw block to SparseArrayHelper.a. In changed and
     * dirty, color uses bits 1–3 and borderColor uses bits 4–6, and bit 0 is set by the restart
     * path.
     */
    public static final void ColorCircleIcon_RFnl5yQ(final long color, final long borderColor, do0 composer, final int changed) {
        int dirty;
        ga2 composerImpl = (ga2) composer;
        composerImpl.X(1170832077);
        // When the caller leaves a parameter's slot empty, the slot is filled from a composer
        // check of that value: 4 (32 for borderColor) when the check returns true, or 2 (16) when
        // it returns false. A slot the caller already filled is kept as it is.
        if ((changed & 6) == 0) {
            dirty = changed | (composerImpl.e(color) ? 4 : 2);
        } else {
            dirty = changed;
        }
        if ((changed & 48) == 0) {
            dirty |= composerImpl.e(borderColor) ? 32 : 16;
        }
        // 19 masks bit 0 and the low bit of each slot, so the second argument is false only when
        // both slots hold their false codes (2 | 16 = 18) and bit 0 is clear; in every other case
        // the body runs.
        if (composerImpl.N(dirty & 1, (dirty & 19) != 18)) {
            li3 modifier = ModifierCompanion.h(EmptyModifierHolder.a, COLOR_CIRCLE_ICON_SIZE);
            // The draw block is rebuilt only when a slot holds its true code (4 for color, 32 for
            // borderColor) or when the composer returns the empty sentinel on first use, so an
            // unchanged pair of colors reuses the stored block.
            boolean invalid = (dirty & 14) == 4 | ((dirty & 112) == 32);
            Object drawBlock = composerImpl.K();
            if (invalid || drawBlock == ComposerSentinel.a) {
                DrawBlock newDrawBlock = new DrawBlock((byte) 1, color, borderColor);
                composerImpl.f0(newDrawBlock);
                drawBlock = newDrawBlock;
            }
            SparseArrayHelper.a(modifier, (m82) drawBlock, composerImpl, 6);
        } else {
            composerImpl.Q();
        }
        tl4 recomposeScope = composerImpl.r();
        if (recomposeScope != null) {
            recomposeScope.d = new RecomposeBlock(changed, color, borderColor);
        }
    }

    /**
     * Draw order sets the layering: white at radius Z(8) - Z(1) first, then the dot at Z(8) around
     * o0() with 8-wide checker cells, and finally borderColor stroked at Z(10) with width Z(1).
     * This leaves a gap between the dot at 8 and the ring at 10.
     */
    private static final o76 ColorCircleIcon_RFnl5yQ$lambda$0$0(long color, long borderColor, ug1 drawScope) {
        long white = Color2.e;
        float fillRadius = COLOR_CIRCLE_FILL_RADIUS;
        ug1.e0(drawScope, white, drawScope.Z(fillRadius) - drawScope.Z(1.0f), 0L, null, 124);
        drawColorDot_dmr55fk(drawScope, drawScope.o0(), drawScope.Z(fillRadius), color, drawScope.Z(LARGE_CHECKER_CELL_SIZE));
        ug1.e0(drawScope, borderColor, drawScope.Z(COLOR_CIRCLE_BORDER_RADIUS), 0L, new StrokeStyle(drawScope.Z(1.0f), 0.0f, 0, 0, 30), 108);
        return o76.a;
    }

    /**
     * Restart entry that reruns ColorCircleIcon with the stored changed bits ORed with 1, passed
     * through IntBoxing.i; force is not read.
     */
    private static final o76 ColorCircleIcon_RFnl5yQ$lambda$1(long color, long borderColor, int changed, do0 composer, int force) {
        ColorCircleIcon_RFnl5yQ(color, borderColor, composer, IntBoxing.i(changed | 1));
        return o76.a;
    }

    /**
     * Box holding the resource icon tinted with iconColor and, on top of it, a square of side 2 ×
     * indicatorRadius aligned to AlignmentConstants.x that carries the ringed dot. Slots: iconRes
     * uses bits 1–3, iconColor 4–6, indicatorColor 7–9 and indicatorRadius 10–12.
     */
    public static final void StyleIndicatorToolIcon_nTFIAE4(final int iconRes, final long iconColor, final long indicatorColor, final float indicatorRadius, do0 composer, final int changed) {
        int dirty = changed;
        ga2 composerImpl = (ga2) composer;
        composerImpl.X(199041219);
        if ((changed & 6) == 0) {
            dirty = changed | (composerImpl.d(iconRes) ? 4 : 2);
        }
        if ((changed & 48) == 0) {
            dirty |= composerImpl.e(iconColor) ? 32 : 16;
        }
        if ((changed & 384) == 0) {
            dirty |= composerImpl.e(indicatorColor) ? 256 : 128;
        }
        if ((changed & 3072) == 0) {
            dirty |= composerImpl.c(indicatorRadius) ? 2048 : 1024;
        }
        // 1171 = 1024 | 128 | 16 | 2 | 1, so the second argument is false only when all four slots
        // hold their false codes (together 1170) and bit 0 is clear.
        if (composerImpl.N(dirty & 1, (dirty & 1171) != 1170)) {
            AlignmentHolder center = AlignmentConstants.p;
            MeasurePolicyHolder measurePolicy = BoxMeasurer.c(center, false);
            int compoundKeyHash = Long.hashCode(composerImpl.T);
            m94 localMap = composerImpl.l();
            EmptyModifierHolder emptyModifier = EmptyModifierHolder.a;
            li3 materializedModifier = rd7.d(composerImpl, emptyModifier);
            composerImpl.Z();
            // The node comes from ComposeNodeFactory.g0 only when composerImpl.S is true, and i0
            // is called otherwise. Then the centered measure policy, the local map, the key hash
            // and the materialized modifier are stored under the ComposeNodeKeys fields.
            if (composerImpl.S) {
                composerImpl.k(ComposeNodeFactory.g0);
            } else {
                composerImpl.i0();
            }
            ComposerSetter.e(composerImpl, ComposeNodeKeys.t, measurePolicy);
            ComposerSetter.e(composerImpl, ComposeNodeKeys.s, localMap);
            Integer keyHash = compoundKeyHash;
            ComposerSetter.e(composerImpl, ComposeNodeKeys.u, keyHash);
            ComposerSetter.c(composerImpl);
            ComposerSetter.e(composerImpl, ComposeNodeKeys.r, materializedModifier);
            // (dirty << 6) & 7168 moves iconColor's slot (bits 4–6) up to bits 10–12; for example,
            // 32 becomes 2048. This way its change code reaches IconComposable.c in the slot of
            // that call's fourth argument.
            IconComposable.c(PainterResources.d(iconRes, composerImpl, dirty & 14), null, null, iconColor, composerImpl, BrushHolder.$stable | 48 | ((dirty << 6) & 7168), 4);
            // The square's side is twice the radius, so a radius of 4.4 gives 8.8; the square is
            // then shifted by -1 on both axes.
            li3 sizedModifier = ModifierCompanion.h(w60.a.a(emptyModifier, AlignmentConstants.x), 2.0f * indicatorRadius);
            float overhang = -INDICATOR_OVERHANG;
            li3 offsetModifier = OffsetModifiers.e(sizedModifier, overhang, overhang);
            // Rebuilt when indicatorColor (256) or iconColor (32) is flagged. A radius change
            // reaches drawing only through the modifier size, which the draw lambda takes from
            // drawScope.d().
            boolean invalid = (dirty & 896) == 256 | ((dirty & 112) == 32);
            Object drawBlock = composerImpl.K();
            if (invalid || drawBlock == ComposerSentinel.a) {
                DrawBlock newDrawBlock = new DrawBlock((byte) 0, iconColor, indicatorColor);
                composerImpl.f0(newDrawBlock);
                drawBlock = newDrawBlock;
            }
            SparseArrayHelper.a(offsetModifier, (m82) drawBlock, composerImpl, 0);
            composerImpl.p(true);
        } else {
            composerImpl.Q();
        }
        tl4 recomposeScope = composerImpl.r();
        if (recomposeScope != null) {
            // Captures all four arguments and the original changed bits;
            // restartStyleIndicatorToolIcon reruns this method with bit 0 added.
            recomposeScope.d = (composerArg, forceArg) -> restartStyleIndicatorToolIcon(iconRes, iconColor, indicatorColor, indicatorRadius, changed, (do0) composerArg, (Integer) forceArg);
        }
    }

    private static final o76 StyleIndicatorToolIcon_nTFIAE4$lambda$0$0$0(long ringColor, long dotColor, ug1 drawScope) {
        // The outer radius is half of SizeUtils.b of the draw size, so 8.8 gives 4.4. ringColor
        // goes at that radius, white goes at a radius Z(1) smaller, and the dot with 3-wide cells
        // fills that inner radius, which leaves a ring Z(1) wide in ringColor.
        float outerRadius = SizeUtils.b(drawScope.d()) / 2.0f;
        float innerRadius = outerRadius - drawScope.Z(1.0f);
        ug1.e0(drawScope, ringColor, outerRadius, 0L, null, 124);
        ug1.e0(drawScope, Color2.e, innerRadius, 0L, null, 124);
        drawColorDot_dmr55fk(drawScope, drawScope.o0(), innerRadius, dotColor, drawScope.Z(SMALL_CHECKER_CELL_SIZE));
        return o76.a;
    }

    private static final o76 StyleIndicatorToolIcon_nTFIAE4$lambda$1(int iconRes, long iconColor, long indicatorColor, float indicatorRadius, int changed, do0 composer, int force) {
        StyleIndicatorToolIcon_nTFIAE4(iconRes, iconColor, indicatorColor, indicatorRadius, composer, IntBoxing.i(changed | 1));
        return o76.a;
    }

    /**
     * Box of size 30 with the undo icon centered at 24 and the redo icon at AlignmentConstants.x
     * at 12. A disabled icon uses color at alpha 0.5019608 instead of color. Slots: undoIconRes
     * uses bits 1–3, redoIconRes 4–6, undoEnabled 7–9, redoEnabled 10–12 and color 13–15.
     */
    public static final void UndoRedoGroupIcon_qFjXxE8(final int undoIconRes, final int redoIconRes, final boolean undoEnabled, final boolean redoEnabled, final long color, do0 composer, final int changed) {
        long enabledColor = color;
        int dirty = changed;
        ga2 composerImpl = (ga2) composer;
        composerImpl.X(657817022);
        if ((changed & 6) == 0) {
            dirty = changed | (composerImpl.d(undoIconRes) ? 4 : 2);
        }
        if ((changed & 48) == 0) {
            dirty |= composerImpl.d(redoIconRes) ? 32 : 16;
        }
        if ((changed & 384) == 0) {
            dirty |= composerImpl.g(undoEnabled) ? 256 : 128;
        }
        if ((changed & 3072) == 0) {
            dirty |= composerImpl.g(redoEnabled) ? 2048 : 1024;
        }
        if ((changed & 24576) == 0) {
            dirty |= composerImpl.e(color) ? 16384 : 8192;
        }
        // 9363 = 8192 | 1024 | 128 | 16 | 2 | 1, and 9362 is every slot's false code with bit 0
        // clear.
        if (composerImpl.N(dirty & 1, (dirty & 9363) != 9362)) {
            long disabledColor = Color2.withAlpha(color, 0.5019608f);
            float groupSize = UNDO_REDO_ICON_SIZE;
            EmptyModifierHolder emptyModifier = EmptyModifierHolder.a;
            li3 groupModifier = ModifierCompanion.h(emptyModifier, groupSize);
            AlignmentHolder center = AlignmentConstants.p;
            MeasurePolicyHolder measurePolicy = BoxMeasurer.c(center, false);
            int compoundKeyHash = Long.hashCode(composerImpl.T);
            m94 localMap = composerImpl.l();
            li3 materializedModifier = rd7.d(composerImpl, groupModifier);
            composerImpl.Z();
            if (composerImpl.S) {
                composerImpl.k(ComposeNodeFactory.g0);
            } else {
                composerImpl.i0();
            }
            ComposerSetter.e(composerImpl, ComposeNodeKeys.t, measurePolicy);
            ComposerSetter.e(composerImpl, ComposeNodeKeys.s, localMap);
            Integer keyHash = compoundKeyHash;
            ComposerSetter.e(composerImpl, ComposeNodeKeys.u, keyHash);
            ComposerSetter.c(composerImpl);
            ComposerSetter.e(composerImpl, ComposeNodeKeys.r, materializedModifier);
            BrushHolder undoPainter = PainterResources.d(undoIconRes, composerImpl, dirty & 14);
            long undoColor = undoEnabled ? enabledColor : disabledColor;
            w60 boxScope = w60.a;
            li3 centeredModifier = boxScope.a(emptyModifier, center);
            float f = UNDO_ICON_SIZE;
            li3 undoModifier = ModifierCompanion.h(centeredModifier, f);
            int iconFlags = BrushHolder.$stable | 48;
            IconComposable.c(undoPainter, null, undoModifier, undoColor, composerImpl, iconFlags, 0);
            // (dirty >> 3) & 14 shifts redoIconRes's slot down into bits 1–3, the same position
            // that dirty & 14 gives the undo resource.
            BrushHolder redoPainter = PainterResources.d(redoIconRes, composerImpl, (dirty >> 3) & 14);
            long redoColor = redoEnabled ? enabledColor : disabledColor;
            // The redo icon is half of UNDO_ICON_SIZE (24 / 2 = 12) and is aligned with
            // AlignmentConstants.x inside the 30 box instead of being centered.
            IconComposable.c(redoPainter, null, ModifierCompanion.h(boxScope.a(emptyModifier, AlignmentConstants.x), f / 2.0f), redoColor, composerImpl, iconFlags, 0);
            composerImpl.p(true);
        } else {
            composerImpl.Q();
        }
        tl4 recomposeScope = composerImpl.r();
        if (recomposeScope != null) {
            recomposeScope.d = (composerArg, forceArg) -> restartUndoRedoGroupIcon(undoIconRes, redoIconRes, undoEnabled, redoEnabled, color, changed, (do0) composerArg, (Integer) forceArg);
        }
    }

    private static final o76 UndoRedoGroupIcon_qFjXxE8$lambda$1(int undoIconRes, int redoIconRes, boolean undoEnabled, boolean redoEnabled, long color, int changed, do0 composer, int force) {
        UndoRedoGroupIcon_qFjXxE8(undoIconRes, redoIconRes, undoEnabled, redoEnabled, color, composer, IntBoxing.i(changed | 1));
        return o76.a;
    }

    /**
     * Public bridge to the private draw lambda; it adds no logic of its own, and the other restart
     * and draw bridges below work the same way.
     */
    public static o76 drawColorCircleIcon(long color, long borderColor, ug1 drawScope) {
        return ColorCircleIcon_RFnl5yQ$lambda$0$0(color, borderColor, drawScope);
    }

    public static o76 restartUndoRedoGroupIcon(int undoIconRes, int redoIconRes, boolean undoEnabled, boolean redoEnabled, long color, int changed, do0 composer, int force) {
        return UndoRedoGroupIcon_qFjXxE8$lambda$1(undoIconRes, redoIconRes, undoEnabled, redoEnabled, color, changed, composer, force);
    }

    public static o76 drawStyleIndicatorToolIcon(long ringColor, long dotColor, ug1 drawScope) {
        return StyleIndicatorToolIcon_nTFIAE4$lambda$0$0$0(ringColor, dotColor, drawScope);
    }

    public static o76 restartStyleIndicatorToolIcon(int iconRes, long iconColor, long indicatorColor, float indicatorRadius, int changed, do0 composer, int force) {
        return StyleIndicatorToolIcon_nTFIAE4$lambda$1(iconRes, iconColor, indicatorColor, indicatorRadius, changed, composer, force);
    }

    /**
     * Paints color at center with the given radius. When its alpha is not exactly 1, it first
     * draws a checkerboard of CHECKER_CELL_COLOR squares of side cellSize, clipped to the same
     * circle.
     */
    private static final void drawColorDot_dmr55fk(ug1 drawScope, long center, float radius, long color, float cellSize) {
        // Translucent colors get a checkerboard behind them, clipped to the dot
        if (Color2.getAlpha(color) != 1.0f) {
            CachedPath clipPath = PathPool.a();
            // center packs x in the high 32 bits and y in the low 32 bits
            int xBits = (int) (center >> 32);
            // Bounding box of the clip circle: for a center of (12, 12) and a radius of 8, it
            // spans left 4, top 4, right 20 and bottom 20.
            float left = Float.intBitsToFloat(xBits) - radius;
            int yBits = (int) (center & 4294967295L);
            float top = Float.intBitsToFloat(yBits) - radius;
            float right = Float.intBitsToFloat(xBits) + radius;
            float bottom = Float.intBitsToFloat(yBits) + radius;
            // The pooled path's RectF is created on first use and kept on it for later calls.
            RectF rectF = clipPath.b;
            if (rectF == null) {
                rectF = new RectF();
                clipPath.b = rectF;
            }
            rectF.set(left, top, right, bottom);
            Path path = clipPath.a;
            RectF ovalRect = clipPath.b;
            path.addOval(ovalRect, PathPool.c(PathDirection.CounterClockwise));
            TransportEventBuilder drawContext = drawScope.d0();
            long previousSize = drawContext.z();
            drawContext.u().f();
            try {
                ((TransportEventBuilder) ((TaskCallback) drawContext.o).p).u().l(clipPath);
                // Gives enough cells to cover the radius on each side. For radius 8 and cellSize
                // 3, ceil(2.67) = 3, so rows and columns run from -3 to 2, a 6 × 6 grid of which
                // 18 cells are painted.
                int cellCount = (int) ((float) Math.ceil(radius / cellSize));
                for (int row = -cellCount; row < cellCount; row++) {
                    for (int column = -cellCount; column < cellCount; column++) {
                        // Java's % keeps the sign, so odd sums give 1 or -1 and only even sums
                        // equal 0; this keeps the pattern alternating across negative indices.
                        if ((row + column) % 2 == 0) {
                            // The offset packs row * cellSize into the high (x) half and column *
                            // cellSize into the low (y) half, the same layout as center, and is
                            // combined with center through dx3.e. The cell size is packed into
                            // both halves.
                            ug1.a0(drawScope, CHECKER_CELL_COLOR, dx3.e(center, (((long) Float.floatToRawIntBits(row * cellSize)) << 32) | (Float.floatToRawIntBits(column * cellSize) & 4294967295L)), (((long) Float.floatToRawIntBits(cellSize)) << 32) | (Float.floatToRawIntBits(cellSize) & 4294967295L), 0.0f, 120);
                        }
                    }
                }
            } finally {
                // Runs even if a cell draw throws, and passes RememberHelper.v the size read
                // before the clip was set up.
                RememberHelper.v(drawContext, previousSize);
            }
        }
        // Drawn in both cases, over the checkerboard when there is one.
        ug1.e0(drawScope, color, radius, center, null, 120);
    }

    public static o76 restartColorCircleIcon(long color, long borderColor, int changed, do0 composer, int force) {
        return ColorCircleIcon_RFnl5yQ$lambda$1(color, borderColor, changed, composer, force);
    }

    public static final float styleIndicatorRadius(float thickness) {
        // fraction = (MathUtils.c(thickness, 10, 40) - 10) / 30, so a helper result of 25 gives
        // 0.5. That fraction is then passed with the 4.8 and 4.0 radius bounds to
        // RememberHelper.c.
        float fraction = (MathUtils.c(thickness, MIN_THICKNESS_PT, MAX_THICKNESS_PT) - MIN_THICKNESS_PT) / (MAX_THICKNESS_PT - MIN_THICKNESS_PT);
        float minRadius = MIN_INDICATOR_RADIUS;
        return RememberHelper.c(MAX_INDICATOR_RADIUS, minRadius, fraction, minRadius);
    }
}
