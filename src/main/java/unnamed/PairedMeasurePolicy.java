/*
 * Measures exactly two groups of children with the incoming constraints and lays them out side by
 * side. The row width is max(l0(18), widest first child) + l0(8) + widest second child, and the
 * height is the tallest second child. When the first group has zero width, the content gets a
 * negative horizontal offset. Changes to that offset after the first measure are animated through
 * a lazily created animatable launched in scope. The placement lambda receives both placeable
 * lists, this policy, the offset and the height.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class PairedMeasurePolicy implements xj3 {
    public final yw0 scope;
    public final jg5 state;
    /**
     * Set on the first measure only, and used afterwards as the animatable's starting value.
     */
    public Integer lastOffset;
    /**
     * Created on the second measure, and reused after that.
     */
    public xg animatable;

    public PairedMeasurePolicy(yw0 scope, jg5 state) {
        this.scope = scope;
        this.state = state;
    }

    @Override
    public final ue3 measure_3p2s80s(ve3 layout, List list, long constraints) {
        // The list must be an ArrayList with at least two entries. Entry 0 is the first group and
        // entry 1 is the second, and any further entries are ignored.
        ArrayList groups = (ArrayList) list;
        int offset = 0;
        List firstMeasurables = (List) groups.get(0);
        List secondMeasurables = (List) groups.get(1);

        ArrayList firstPlaceables = new ArrayList<>(firstMeasurables.size());
        int firstCount = firstMeasurables.size();
        for (int i = 0; i < firstCount; i++) {
            // Each child is measured once with the same unmodified constraints.
            firstPlaceables.add(((pe3) firstMeasurables.get(i)).y(constraints));
        }
        // Widest placeable of the first group
        Object widestFirst;
        if (firstPlaceables.isEmpty()) {
            widestFirst = null;
        } else {
            widestFirst = firstPlaceables.get(0);
            int maxWidth = ((la4) widestFirst).o;
            for (int i = 1; i < firstPlaceables.size(); i++) {
                Object candidate = firstPlaceables.get(i);
                int width = ((la4) candidate).o;
                if (maxWidth < width) {
                    widestFirst = candidate;
                    maxWidth = width;
                }
            }
        }
        la4 firstPlaceable = (la4) widestFirst;
        int firstWidth;
        if (firstPlaceable != null) {
            // An empty first group counts as width 0, which also triggers the offset below.
            firstWidth = firstPlaceable.o;
        } else {
            firstWidth = 0;
        }

        ArrayList secondPlaceables = new ArrayList<>(secondMeasurables.size());
        int secondCount = secondMeasurables.size();
        for (int i = 0; i < secondCount; i++) {
            secondPlaceables.add(((pe3) secondMeasurables.get(i)).y(constraints));
        }
        // Widest placeable of the second group
        Object widestSecond;
        if (secondPlaceables.isEmpty()) {
            widestSecond = null;
        } else {
            widestSecond = secondPlaceables.get(0);
            int maxWidth = ((la4) widestSecond).o;
            for (int i = 1; i < secondPlaceables.size(); i++) {
                Object candidate = secondPlaceables.get(i);
                int width = ((la4) candidate).o;
                if (maxWidth < width) {
                    widestSecond = candidate;
                    maxWidth = width;
                }
            }
        }
        la4 secondPlaceable = (la4) widestSecond;
        Integer secondWidth;
        if (secondPlaceable != null) {
            secondWidth = secondPlaceable.o;
        } else {
            // Null here means an empty second group, and the width sum treats it as 0.
            secondWidth = null;
        }
        // Tallest placeable of the second group
        Object tallestSecond;
        if (secondPlaceables.isEmpty()) {
            tallestSecond = null;
        } else {
            tallestSecond = secondPlaceables.get(0);
            int maxHeight = ((la4) tallestSecond).p;
            for (int i = 1; i < secondPlaceables.size(); i++) {
                Object candidate = secondPlaceables.get(i);
                int height = ((la4) candidate).p;
                if (maxHeight < height) {
                    tallestSecond = candidate;
                    maxHeight = height;
                }
            }
        }
        la4 tallestPlaceable = (la4) tallestSecond;
        // Only the second group sets the height, so a taller first-group child does not enlarge
        // the layout.
        int height = tallestPlaceable != null ? tallestPlaceable.p : 0;

        r05 instance = r05.a;
        // The first column is at least l0(18) wide. For example, if l0(18) = 36, l0(8) = 16 and
        // the widest second child is 100, the width is 36 + 16 + 100 = 152.
        int max = Math.max(layout.l0(18.0F), firstWidth);
        int contentStart = layout.l0(8.0F) + max;
        int width = (secondWidth != null ? secondWidth.intValue() : 0) + contentStart;
        if (firstWidth == 0) {
            int minWidth = layout.l0(18.0F);
            // With those numbers, an empty first group gives an offset of -(16 + 36) / 2 = -26,
            // using Java integer division, which truncates toward zero.
            offset = -(layout.l0(8.0F) + minWidth) / 2;
        }

        Integer initialOffset = this.lastOffset;
        if (initialOffset == null) {
            this.lastOffset = offset;
        } else {
            xg current = this.animatable;
            if (current == null) {
                current = new xg(initialOffset, lj7.c, null, 12);
                this.animatable = current;
            }
            // An animation toward the new offset is launched only when the animatable's current
            // value differs from it.
            if (((Number) current.e.getValue()).intValue() != offset) {
                fx1 animation = new fx1(current, offset, this, null, (byte) 2);
                l56.k(this.scope, null, null, animation, 3);
            }
        }
        FileActionsLambda placement = new FileActionsLambda(firstPlaceables, this, offset, secondPlaceables, height);
        return layout.D(width, height, ll1.o, placement);
    }
}
