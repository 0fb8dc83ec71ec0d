/*
 * Measures and places one horizontal toolbar row whose children come in two groups: index 0 holds
 * the item measurables in the same order as items, and index 1 the overflow button measurables.
 * measure_3p2s80s measures every item and passes the items, a width from ps0.i, the widest
 * overflow button and 5 to ToolbarGrouping.group. It stores the resulting overflow list in the
 * shared ToolbarOverflowState and places the visible items through placeRow. maxIntrinsicWidth
 * makes its own estimate from the visible items without calling the grouping.
 */
package com.pspdfkit.compose.toolbar.composables;

import com.pspdfkit.compose.toolbar.state.ToolbarItem;
import com.pspdfkit.compose.toolbar.state.ToolbarItems;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import unnamed.d0;
import unnamed.ka4;
import unnamed.la4;
import unnamed.ll1;
import unnamed.m82;
import unnamed.ng0;
import unnamed.o76;
import unnamed.og0;
import unnamed.pe3;
import unnamed.ps0;
import unnamed.qq2;
import unnamed.rs0;
import unnamed.ue3;
import unnamed.ve3;
import unnamed.w94;
import unnamed.xj3;

final class ToolbarRowMeasurePolicy implements xj3 {
    /**
     * Positions in this list must match the item measurables, because placeables are looked up by
     * an item's index here.
     */
    private final List<ToolbarItem> items;
    /**
     * Written on every measure pass, so whatever reads it sees the overflow of the latest layout.
     */
    private final ToolbarOverflowState overflowState;

    public ToolbarRowMeasurePolicy(List<? extends ToolbarItem> list, ToolbarOverflowState toolbarOverflowState) {
        list.getClass();
        toolbarOverflowState.getClass();
        this.items = (List<ToolbarItem>) list;
        this.overflowState = toolbarOverflowState;
    }

    public static o76 placeRowItems(ArrayList startPlaceables, int width, la4 overflowPlaceable, ArrayList endPlaceables, int height, ka4 scope) {
        return placeRow(startPlaceables, width, overflowPlaceable, endPlaceables, height, scope);
    }

    /**
     * Static entry point that forwards to the width lookup below.
     */
    public static int measureItemWidth(ArrayList placeables, ToolbarRowMeasurePolicy policy, ToolbarItem item) {
        return measure_3p2s80s$lambda$2(placeables, policy, item);
    }

    // Start items are placed from the left edge, end items are right-aligned in front of the
    // overflow button (but never overlap the start items), and the overflow button sits at the end.
    private static final o76 placeRow(List startPlaceables, int width, la4 overflowPlaceable, List endPlaceables, int height, ka4 scope) {
        scope.getClass();
        int size = startPlaceables.size();
        int x = 0;
        for (int i = 0; i < size; i++) {
            la4 placeable = (la4) startPlaceables.get(i);
            // Vertical centering: with a row height of 48 and a placeable height of 40, the item
            // is placed at y = 4.
            ka4.m(scope, placeable, x, (height - placeable.p) / 2);
            x += placeable.o;
        }
        // End items must finish before the overflow button; with no overflow button they reach the
        // full width.
        int endEdge = width - (overflowPlaceable != null ? overflowPlaceable.o : 0);
        int endCount = endPlaceables.size();
        int endItemsWidth = 0;
        for (int i = 0; i < endCount; i++) {
            endItemsWidth += ((la4) endPlaceables.get(i)).o;
        }
        int endStart = endEdge - endItemsWidth;
        // Example: width 300, overflow 48, end items 100 give endStart 152. If the start items
        // already reach 180, x stays 180 and the end items follow them directly, so they may run
        // past the overflow button.
        if (endStart >= x) {
            x = endStart;
        }
        int endSize = endPlaceables.size();
        for (int i = 0; i < endSize; i++) {
            la4 placeable = (la4) endPlaceables.get(i);
            ka4.m(scope, placeable, x, (height - placeable.p) / 2);
            x += placeable.o;
        }
        if (overflowPlaceable != null) {
            ka4.m(scope, overflowPlaceable, width - overflowPlaceable.o, (height - overflowPlaceable.p) / 2);
        }
        return o76.a;
    }

    /**
     * Finds the item by reference equality (==), not equals, and returns the width of the
     * placeable at that index; if ng0.R gives null, the width is 0.
     */
    private static final int measure_3p2s80s$lambda$2(List placeables, ToolbarRowMeasurePolicy policy, ToolbarItem item) {
        item.getClass();
        Iterator<ToolbarItem> iterator = policy.items.iterator();
        int index = 0;
        while (true) {
            if (!iterator.hasNext()) {
                index = -1;
                break;
            }
            if ((ToolbarItem) iterator.next() == item) {
                break;
            }
            index++;
        }
        la4 placeable = (la4) ng0.R(index, placeables);
        if (placeable != null) {
            return placeable.o;
        }
        return 0;
    }

    /**
     * Precondition: the item must be in items. Otherwise the index stays -1 and placeables.get(-1)
     * throws.
     */
    private static final la4 findItemPlaceable(List placeables, ToolbarRowMeasurePolicy policy, ToolbarItem item) {
        item.getClass();
        Iterator<ToolbarItem> iterator = policy.items.iterator();
        int index = 0;
        while (true) {
            if (iterator.hasNext()) {
                if ((ToolbarItem) iterator.next() != item) {
                    index++;
                    continue;
                }
            } else {
                index = -1;
            }
            return (la4) placeables.get(index);
        }
    }

    @Override
    public int maxIntrinsicHeight(qq2 scope, List<? extends List<? extends pe3>> list, int i) {
        // Height intrinsics use the interface defaults and are not tied to the overflow logic.
        return xj3.super.maxIntrinsicHeight(scope, list, i);
    }

    @Override
    public int maxIntrinsicWidth(qq2 scope, List<? extends List<? extends pe3>> list, int i) {
        // Width estimate: sums the intrinsic widths (v with the given height) of the visible items
        // kept by ng0.l0, and adds the widest overflow button when fewer items were kept than are
        // visible.
        scope.getClass();
        list.getClass();
        List<? extends pe3> itemMeasurables = list.get(0);
        List<? extends pe3> overflowMeasurables = list.get(1);
        // Each element from og0.p is treated as an index into items; only visible items pass this
        // filter.
        Iterable $this$filterTo$iv$iv = og0.p(items);
        ArrayList itemIndices = new ArrayList();
        for (Object element$iv$iv : $this$filterTo$iv$iv) {
            int index = ((Number) element$iv$iv).intValue();
            if (items.get(index).getState().isVisible()) {
                itemIndices.add(element$iv$iv);
            }
        }
        Collection visibleItems = new ArrayList();
        int i4 = 0;
        int size$iv = itemIndices.size();
        while (i4 < size$iv) {
            Object element$iv$iv$iv = itemIndices.get(i4);
            i4++;
            int i5 = ((Number) element$iv$iv$iv).intValue();
            // Items whose OverflowBehavior is Never are left out of the list handed to ng0.l0, but
            // they still count in itemIndices when hasOverflow is decided.
            if (items.get(i5).getOverflowBehavior() != ToolbarItem.OverflowBehavior.Never) {
                visibleItems.add(element$iv$iv$iv);
            }
        }
        List takenItems = ng0.l0(visibleItems, 5);
        boolean hasOverflow = takenItems.size() < itemIndices.size();
        Iterator iterator = takenItems.iterator();
        int itemsWidth$iv = 0;
        while (iterator.hasNext()) {
            int iVar = ((Number) iterator.next()).intValue();
            itemsWidth$iv += itemMeasurables.get(iVar).v(i);
        }
        if (hasOverflow) {
            Integer num$iv = null;
            if (!overflowMeasurables.isEmpty()) {
                // Takes the largest intrinsic width among all overflow measurables, not just the
                // first one.
                num$iv = Integer.valueOf(overflowMeasurables.get(0).v(i));
                int lastIndex$iv = overflowMeasurables.size() - 1;
                if (1 <= lastIndex$iv) {
                    int i22 = 1;
                    while (true) {
                        Integer v2 = Integer.valueOf(overflowMeasurables.get(i22).v(i));
                        if (v2.compareTo(num$iv) > 0) {
                            num$iv = v2;
                        }
                        if (i22 == lastIndex$iv) {
                            break;
                        }
                        i22++;
                    }
                }
            }
            Integer num = num$iv;
            // num is null only when there are no overflow measurables, so the item sum is returned
            // alone.
            if (num != null) {
                return itemsWidth$iv + num.intValue();
            }
            return itemsWidth$iv;
        }
        return itemsWidth$iv;
    }

    @Override
    public ue3 measure_3p2s80s(ve3 scope, List<? extends List<? extends pe3>> list, long j) {
        scope.getClass();
        list.getClass();
        List<? extends pe3> itemMeasurables = list.get(0);
        List<? extends pe3> overflowMeasurables = list.get(1);
        // One constraint from rs0.b is used for every item and for the overflow button,
        // independent of the incoming constraints j.
        long constraint = rs0.b(0, 0, 0, 0, 15);
        ArrayList placeables = new ArrayList(itemMeasurables.size());
        int size$iv = itemMeasurables.size();
        // Every item is measured, including ones that will end up in overflow, because the
        // grouping needs their widths before it decides.
        for (int i = 0; i < size$iv; i++) {
            placeables.add(itemMeasurables.get(i).y(constraint));
        }
        Integer maxOverflowWidth$delegate = null;
        if (!overflowMeasurables.isEmpty()) {
            // The overflow width is taken as the maximum intrinsic width at the height from
            // ps0.h(j), before any overflow button is measured.
            Integer p = Integer.valueOf(overflowMeasurables.get(0).v(ps0.h(j)));
            int lastIndex = overflowMeasurables.size() - 1;
            if (1 <= lastIndex) {
                int i2 = 1;
                while (true) {
                    Integer v2 = Integer.valueOf(overflowMeasurables.get(i2).v(ps0.h(j)));
                    if (((Comparable) v2).compareTo((Object) p) > 0) {
                        p = v2;
                    }
                    if (i2 == lastIndex) {
                        break;
                    }
                    i2++;
                }
            }
            maxOverflowWidth$delegate = p;
        }
        int i3 = maxOverflowWidth$delegate != null ? maxOverflowWidth$delegate.intValue() : 0;
        // ToolbarMeasureDispatcher receives the placeables and this policy, which gives the
        // grouping access to the measured item placeables.
        ToolbarItems groupedItems = ToolbarGrouping.INSTANCE.group(this.items, ps0.i(j), i3, 5, new ToolbarMeasureDispatcher(placeables, this, (byte) 0));
        // Overflow items are published during measurement; this happens on every pass, even when
        // the list is empty.
        this.overflowState.setItems(groupedItems.getOverflow());
        w94 $this$fastMapTo$iv$iv = groupedItems.getVisible();
        ArrayList destination$iv$iv = new ArrayList(((d0) $this$fastMapTo$iv$iv).a());
        int size$iv2 = $this$fastMapTo$iv$iv.size();
        for (int i5 = 0; i5 < size$iv2; i5++) {
            ToolbarItem item = (ToolbarItem) $this$fastMapTo$iv$iv.get(i5);
            // Start items keep the order of the visible list; end items are collected in a second
            // pass with the same order.
            if (item.getPosition() == ToolbarItem.ItemEdge.Start) {
                destination$iv$iv.add(findItemPlaceable(placeables, this, item));
            }
        }
        w94 $this$fastMapTo$iv$iv2 = groupedItems.getVisible();
        ArrayList destination$iv$iv2 = new ArrayList(((d0) $this$fastMapTo$iv$iv2).a());
        int size$iv3 = $this$fastMapTo$iv$iv2.size();
        for (int i6 = 0; i6 < size$iv3; i6++) {
            ToolbarItem item2 = (ToolbarItem) $this$fastMapTo$iv$iv2.get(i6);
            if (item2.getPosition() == ToolbarItem.ItemEdge.End) {
                destination$iv$iv2.add(findItemPlaceable(placeables, this, item2));
            }
        }
        la4 overflowPlaceable = null;
        // The overflow button is measured only when something overflowed, and only the first
        // overflow measurable is used.
        if (!groupedItems.getOverflow().isEmpty()) {
            pe3 s$iv = (pe3) ng0.Q(overflowMeasurables);
            if (s$iv != null) {
                overflowPlaceable = s$iv.y(constraint);
            }
        }
        int $this$sumOfInt$iv = 0;
        int size$iv4 = destination$iv$iv.size();
        for (int i7 = 0; i7 < size$iv4; i7++) {
            $this$sumOfInt$iv += ((la4) destination$iv$iv.get(i7)).o;
        }
        int startItemsWidth$iv = $this$sumOfInt$iv;
        int $this$sumOfInt$iv2 = 0;
        int size$iv5 = destination$iv$iv2.size();
        for (int i8 = 0; i8 < size$iv5; i8++) {
            $this$sumOfInt$iv2 += ((la4) destination$iv$iv2.get(i8)).o;
        }
        int endItemsWidth$iv = $this$sumOfInt$iv2;
        // Example: overflow 48, start items 120 and end items 100 give 268 before rs0.g applies
        // the incoming constraints j.
        int width = rs0.g(((overflowPlaceable != null ? overflowPlaceable.o : 0) + startItemsWidth$iv) + endItemsWidth$iv, j);
        Integer t$iv = null;
        if (!destination$iv$iv.isEmpty()) {
            Integer g = Integer.valueOf(((la4) destination$iv$iv.get(0)).p);
            int lastIndex$iv = destination$iv$iv.size() - 1;
            if (1 <= lastIndex$iv) {
                int i9 = 1;
                while (true) {
                    Integer t1 = Integer.valueOf(((la4) destination$iv$iv.get(i9)).p);
                    if (((Comparable) t1).compareTo((Object) g) > 0) {
                        g = t1;
                    }
                    if (i9 == lastIndex$iv) {
                        break;
                    }
                    i9++;
                }
            }
            t$iv = g;
        }
        int startMaxHeight$iv = t$iv != null ? t$iv.intValue() : 0;
        Integer t$iv2 = null;
        if (!destination$iv$iv2.isEmpty()) {
            Integer v = Integer.valueOf(((la4) destination$iv$iv2.get(0)).p);
            int lastIndex$iv2 = destination$iv$iv2.size() - 1;
            if (1 <= lastIndex$iv2) {
                int i10 = 1;
                while (true) {
                    Integer t12 = Integer.valueOf(((la4) destination$iv$iv2.get(i10)).p);
                    if (((Comparable) t12).compareTo((Object) v) > 0) {
                        v = t12;
                    }
                    if (i10 == lastIndex$iv2) {
                        break;
                    }
                    i10++;
                }
            }
            t$iv2 = v;
        }
        int endMaxHeight$iv = t$iv2 != null ? t$iv2.intValue() : 0;
        // Row height is the tallest of the start items, end items and overflow button; 0 if all
        // are empty, then passed through rs0.f with j.
        int height = rs0.f(Math.max(startMaxHeight$iv, Math.max(endMaxHeight$iv, overflowPlaceable != null ? overflowPlaceable.p : 0)), j);
        la4 placedOverflow = overflowPlaceable;
        // The lambda captures the final lists and sizes, so placement uses exactly what was
        // measured here.
        m82 placement = placementScope -> placeRowItems(destination$iv$iv, width, placedOverflow, destination$iv$iv2, height, (ka4) placementScope);
        return scope.D(width, height, ll1.o, placement);
    }

    @Override
    public int minIntrinsicHeight(qq2 scope, List<? extends List<? extends pe3>> list, int i) {
        return xj3.super.minIntrinsicHeight(scope, list, i);
    }

    @Override
    public int minIntrinsicWidth(qq2 scope, List<? extends List<? extends pe3>> list, int i) {
        return xj3.super.minIntrinsicWidth(scope, list, i);
    }
}
