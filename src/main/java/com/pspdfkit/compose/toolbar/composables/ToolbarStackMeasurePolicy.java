/*
 * Lays toolbar children out as one vertical column: group 0 holds the items, group 1 the overflow
 * entries. measure_3p2s80s measures the items, takes the widest one as the column width and
 * measures the overflow entries with a constraint derived from that width. The column height is
 * the sum of all heights. The dispatcher built at the end carries both placeable lists, and
 * placement stacks them top to bottom at x = 0. The class is stateless and used through a single
 * instance.
 */
package com.pspdfkit.compose.toolbar.composables;

import java.util.ArrayList;
import java.util.List;

import unnamed.ka4;
import unnamed.la4;
import unnamed.ll1;
import unnamed.o76;
import unnamed.pe3;
import unnamed.ps0;
import unnamed.qq2;
import unnamed.rs0;
import unnamed.ue3;
import unnamed.ve3;
import unnamed.xj3;

final class ToolbarStackMeasurePolicy implements xj3 {
    /**
     * The single shared instance; the private constructor prevents others.
     */
    public static final ToolbarStackMeasurePolicy INSTANCE = new ToolbarStackMeasurePolicy();

    private ToolbarStackMeasurePolicy() {
    }

    /**
     * Static entry point that forwards to the stacking placement.
     */
    public static o76 placeChildren(ArrayList arrayList, ArrayList arrayList2, ka4 placementScope) {
        return measure_3p2s80s$lambda$5(arrayList, arrayList2, placementScope);
    }

    // Stacks the items and then the overflow items vertically from the top.
    private static final o76 measure_3p2s80s$lambda$5(List arrayList, List arrayList2, ka4 placementScope) {
        placementScope.getClass();
        int size = arrayList.size();
        int yPos = 0;
        for (int i = 0; i < size; i++) {
            la4 placeable = (la4) arrayList.get(i);
            // Every child shares x = 0 and yPos grows by each child's height. Example: heights 40,
            // 40 and an overflow entry of 40 land at y = 0, 40 and 80.
            ka4.m(placementScope, placeable, 0, yPos);
            yPos += placeable.p;
        }
        int size2 = arrayList2.size();
        for (int i2 = 0; i2 < size2; i2++) {
            la4 placeable2 = (la4) arrayList2.get(i2);
            ka4.m(placementScope, placeable2, 0, yPos);
            yPos += placeable2.p;
        }
        return o76.a;
    }

    @Override
    public int maxIntrinsicHeight(qq2 intrinsicMeasureScope, List<? extends List<? extends pe3>> list, int i) {
        return xj3.super.maxIntrinsicHeight(intrinsicMeasureScope, list, i);
    }

    @Override
    public int maxIntrinsicWidth(qq2 intrinsicMeasureScope, List<? extends List<? extends pe3>> list, int i) {
        return xj3.super.maxIntrinsicWidth(intrinsicMeasureScope, list, i);
    }

    @Override
    public ue3 measure_3p2s80s(ve3 measureScope, List<? extends List<? extends pe3>> list, long j) {
        measureScope.getClass();
        list.getClass();
        List<? extends pe3> itemMeasurables = list.get(0);
        List<? extends pe3> overflowMeasurables = list.get(1);
        // Derived from the incoming constraints j with Integer.MAX_VALUE as one argument, and
        // applied to every item.
        long constraint = ps0.b(j, 0, 0, 0, Integer.MAX_VALUE, 3);
        ArrayList placeables = new ArrayList(itemMeasurables.size());
        int size$iv = itemMeasurables.size();
        for (int i = 0; i < size$iv; i++) {
            placeables.add(itemMeasurables.get(i).y(constraint));
        }
        Integer itemMaxWidth = null;
        // The column width is the widest item, or 0 when there are no items.
        if (!placeables.isEmpty()) {
            Integer t$iv = Integer.valueOf(((la4) placeables.get(0)).o);
            int lastIndex$iv = placeables.size() - 1;
            if (1 <= lastIndex$iv) {
                int i2 = 1;
                while (true) {
                    Integer t1 = Integer.valueOf(((la4) placeables.get(i2)).o);
                    if (((Comparable) t1).compareTo((Object) t$iv) > 0) {
                        t$iv = t1;
                    }
                    if (i2 == lastIndex$iv) {
                        break;
                    }
                    i2++;
                }
            }
            itemMaxWidth = t$iv;
        }
        int i3 = itemMaxWidth != null ? itemMaxWidth.intValue() : 0;
        // Built from the item constraint with i3 as its first two arguments, so the overflow
        // entries depend on the measured item width.
        long overflowConstraint = ps0.b(constraint, i3, i3, 0, 0, 12);
        ArrayList overflowPlaceables = new ArrayList(overflowMeasurables.size());
        int size$iv2 = overflowMeasurables.size();
        for (int i4 = 0; i4 < size$iv2; i4++) {
            overflowPlaceables.add(overflowMeasurables.get(i4).y(overflowConstraint));
        }
        int $this$sumOfInt$iv = 0;
        int size$iv3 = placeables.size();
        for (int i5 = 0; i5 < size$iv3; i5++) {
            $this$sumOfInt$iv += ((la4) placeables.get(i5)).p;
        }
        int itemsHeight$iv = $this$sumOfInt$iv;
        int $this$sumOfInt$iv2 = 0;
        int size$iv4 = overflowPlaceables.size();
        for (int i6 = 0; i6 < size$iv4; i6++) {
            $this$sumOfInt$iv2 += ((la4) overflowPlaceables.get(i6)).p;
        }
        // Example: items 40 + 40 and overflow 40 sum to 120 before rs0.f applies the incoming
        // constraints j.
        int height = rs0.f(itemsHeight$iv + $this$sumOfInt$iv2, j);
        // Width is the widest item only, even if an overflow entry measures wider.
        return measureScope.D(i3, height, ll1.o, new ToolbarMeasureDispatcher(placeables, overflowPlaceables, (byte) 1));
    }

    @Override
    public int minIntrinsicHeight(qq2 intrinsicMeasureScope, List<? extends List<? extends pe3>> list, int i) {
        return xj3.super.minIntrinsicHeight(intrinsicMeasureScope, list, i);
    }

    @Override
    public int minIntrinsicWidth(qq2 intrinsicMeasureScope, List<? extends List<? extends pe3>> list, int i) {
        return xj3.super.minIntrinsicWidth(intrinsicMeasureScope, list, i);
    }
}
