/*
 * Measures toolbar children into one left-to-right row whose widths follow the weight in each
 * child's ToolbarChildData. Unweighted children are measured first, against the width that the
 * weighted children still need. The width left over is then split among the weighted children by
 * weight, and the last weighted child takes any rounding remainder. The row is as tall as its
 * tallest child, and the placement lambda puts each child at the running x, using its own vertical
 * alignment or AlignmentConstants.z by default.
 */
package com.pspdfkit.compose.toolbar.composables;

import java.util.List;

import unnamed.VerticalAlignment;
import unnamed.ka4;
import unnamed.VerticalAlignmentImpl;
import unnamed.la4;
import unnamed.ll1;
import unnamed.m82;
import unnamed.o76;
import unnamed.pe3;
import unnamed.ConstraintsHelper;
import unnamed.qq2;
import unnamed.MathHelper;
import unnamed.ConstraintsFactory;
import unnamed.AlignmentConstants;
import unnamed.MeasurePolicyHolder;
import unnamed.ue3;
import unnamed.ve3;

/**
 * Holds no state, so a single INSTANCE is shared.
 */
final class ToolbarBarRowMeasurePolicy implements MeasurePolicyHolder {
    public static final ToolbarBarRowMeasurePolicy INSTANCE = new ToolbarBarRowMeasurePolicy();

    private ToolbarBarRowMeasurePolicy() {
    }

    public static o76 placeChildren(List list, la4[] placeables, int height, ka4 placementScope) {
        return measure_3p2s80s$lambda$4(list, placeables, height, placementScope);
    }

    /**
     * Places each child at x, at the offset its alignment gives for its height p within the row
     * height. x then advances by the child's o value, the same value summed as width during
     * measuring. A null placeable is skipped without moving x.
     */
    private static final o76 measure_3p2s80s$lambda$4(List list, la4[] placeables, int height, ka4 placementScope) {
        int size = list.size();
        int x = 0;
        for (int index = 0; index < size; index++) {
            pe3 measurable = (pe3) list.get(index);
            la4 placeable = placeables[index];
            if (placeable != null) {
                ToolbarChildData toolbarChildData = NutrientToolbarScopeKt.getToolbarChildData(measurable);
                VerticalAlignment alignment;
                if (toolbarChildData == null || (alignment = toolbarChildData.getAlignment()) == null) {
                    alignment = AlignmentConstants.z;
                }
                int placeableHeight = placeable.p;
                ka4.m(placementScope, placeable, x, ((VerticalAlignmentImpl) alignment).a(placeableHeight, height));
                x += placeable.o;
            }
        }
        return o76.a;
    }

    @Override
    public int maxIntrinsicHeight(qq2 intrinsicMeasureScope, List<? extends pe3> list, int i) {
        // All four intrinsic measurements fall back to the interface defaults.
        return MeasurePolicyHolder.super.maxIntrinsicHeight(intrinsicMeasureScope, list, i);
    }

    @Override
    public int maxIntrinsicWidth(qq2 intrinsicMeasureScope, List<? extends pe3> list, int i) {
        return MeasurePolicyHolder.super.maxIntrinsicWidth(intrinsicMeasureScope, list, i);
    }

    @Override
    public ue3 measure_3p2s80s(ve3 measureScope, List<? extends pe3> list, long constraints) {
        int count = list.size();
        la4[] placeables = new la4[count];
        // First pass: total weight and the minimum width of weighted children
        int size1 = list.size();
        // lastWeightedIndex records the last weighted child so it can absorb rounding later, and
        // it stays -1 when no child has weight. When ConstraintsHelper.e holds, each weighted
        // child's measurable.v result for ConstraintsHelper.h(constraints) is added to
        // weightedMinWidth to reserve room for it.
        int lastWeightedIndex = -1;
        int weightedMinWidth = 0;
        float totalWeight = 0.0f;
        for (int i2 = 0; i2 < size1; i2++) {
            pe3 measurable = list.get(i2);
            ToolbarChildData toolbarChildData = NutrientToolbarScopeKt.getToolbarChildData(measurable);
            float weight;
            if (toolbarChildData != null) {
                weight = toolbarChildData.getWeight();
            } else {
                weight = 0.0f;
            }
            if (weight > 0.0f) {
                totalWeight += weight;
                if (ConstraintsHelper.e(constraints)) {
                    weightedMinWidth += measurable.v(ConstraintsHelper.h(constraints));
                }
                lastWeightedIndex = i2;
            }
        }
        // Second pass: measure children without weight
        int size2 = list.size();
        int fixedWidth = 0;
        for (int i4 = 0; i4 < size2; i4++) {
            int maxWidth = Integer.MAX_VALUE;
            pe3 measurable2 = list.get(i4);
            ToolbarChildData toolbarChildData2 = NutrientToolbarScopeKt.getToolbarChildData(measurable2);
            // A missing ToolbarChildData counts as weight 0, as does a negative weight; these
            // children are measured in this pass.
            if (!((toolbarChildData2 != null ? toolbarChildData2.getWeight() : 0.0f) > 0.0f)) {
                if (ConstraintsHelper.e(constraints)) {
                    // Each unweighted child gets only what the earlier ones and the weighted
                    // reserve leave, floored at 0. For example, with a limit of 200, 120 already
                    // used and 50 reserved, the next child may take up to 30.
                    maxWidth = ConstraintsHelper.i(constraints) - fixedWidth - weightedMinWidth;
                    if (maxWidth < 0) {
                        maxWidth = 0;
                    }
                }
                la4 placeable = measurable2.y(ConstraintsFactory.b(0, maxWidth, 0, ConstraintsHelper.h(constraints), 5));
                placeables[i4] = placeable;
                fixedWidth += placeable.o;
            }
        }
        // When fillWidth is set, each weighted child must take exactly its share, and the row
        // takes the full width from ConstraintsHelper.i.
        boolean fillWidth = ConstraintsHelper.g(constraints);
        int remainingWidth;
        if (ConstraintsHelper.e(constraints)) {
            remainingWidth = ConstraintsHelper.i(constraints) - fixedWidth;
            if (remainingWidth < 0) {
                remainingWidth = 0;
            }
        } else {
            // Integer.MAX_VALUE marks space without a limit; weighted children then get no share
            // and no forced minimum.
            remainingWidth = Integer.MAX_VALUE;
        }
        // Third pass: share the remaining width among weighted children
        int size3 = list.size();
        int weightedWidth = 0;
        int distributedWidth = 0;
        for (int i6 = 0; i6 < size3; i6++) {
            pe3 measurable3 = list.get(i6);
            ToolbarChildData toolbarChildData3 = NutrientToolbarScopeKt.getToolbarChildData(measurable3);
            float weight3;
            if (toolbarChildData3 != null) {
                weight3 = toolbarChildData3.getWeight();
            } else {
                weight3 = 0.0f;
            }
            if (!(weight3 <= 0.0f)) {
                int childMaxWidth;
                // Each share before the last is weight / totalWeight * remainingWidth passed
                // through MathHelper.e, and the last weighted child gets whatever is left, so the
                // shares add up exactly. For example, with 100 left and three weights of 1, if the
                // first two come to 33 each, the third gets 34.
                if (remainingWidth == Integer.MAX_VALUE) {
                    childMaxWidth = Integer.MAX_VALUE;
                } else if (i6 == lastWeightedIndex) {
                    childMaxWidth = remainingWidth - distributedWidth;
                } else {
                    childMaxWidth = MathHelper.e(weight3 / totalWeight * remainingWidth);
                    distributedWidth += childMaxWidth;
                }
                int childMinWidth = fillWidth && childMaxWidth != Integer.MAX_VALUE ? childMaxWidth : 0;
                la4 placeable = measurable3.y(ConstraintsFactory.b(childMinWidth, childMaxWidth, 0, ConstraintsHelper.h(constraints), 4));
                placeables[i6] = placeable;
                weightedWidth += placeable.o;
            }
        }
        // Without fillWidth, the summed child widths go through ConstraintsFactory.g with the
        // constraints.
        int width = fillWidth ? ConstraintsHelper.i(constraints) : ConstraintsFactory.g(fixedWidth + weightedWidth, constraints);
        Integer maxHeight;
        // maxHeight stays null for an empty row, which leads to a height computed from 0;
        // otherwise it is the largest p value, with a null placeable counted as 0.
        if (count == 0) {
            maxHeight = null;
        } else {
            la4 firstPlaceable = placeables[0];
            maxHeight = firstPlaceable != null ? firstPlaceable.p : 0;
            int index = 1;
            int lastIndex = count - 1;
            if (1 <= lastIndex) {
                while (true) {
                    la4 placeable = placeables[index];
                    Integer placeableHeight = placeable != null ? placeable.p : 0;
                    if (maxHeight.compareTo(placeableHeight) < 0) {
                        maxHeight = placeableHeight;
                    }
                    if (index == lastIndex) {
                        break;
                    }
                    index++;
                }
            }
        }
        final int height = ConstraintsFactory.f(maxHeight != null ? maxHeight.intValue() : 0, constraints);
        // The lambda captures the filled placeables array and the final height, so placement uses
        // the sizes measured above.
        m82 placement = placementScope -> placeChildren(list, placeables, height, (ka4) placementScope);
        return measureScope.D(width, height, ll1.o, placement);
    }

    @Override
    public int minIntrinsicHeight(qq2 intrinsicMeasureScope, List<? extends pe3> list, int i) {
        return MeasurePolicyHolder.super.minIntrinsicHeight(intrinsicMeasureScope, list, i);
    }

    @Override
    public int minIntrinsicWidth(qq2 intrinsicMeasureScope, List<? extends pe3> list, int i) {
        return MeasurePolicyHolder.super.minIntrinsicWidth(intrinsicMeasureScope, list, i);
    }
}
