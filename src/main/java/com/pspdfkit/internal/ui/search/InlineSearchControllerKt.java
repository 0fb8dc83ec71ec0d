package com.pspdfkit.internal.ui.search;

import java.util.Iterator;
import java.util.List;

public final class InlineSearchControllerKt {
    public static final int firstResultIndexAtOrAfter(List<Integer> list, int position) {
        // Index of the first entry that is at or after the given position, or -1 if there is none.
        int firstIndex = -1;
        int index = 0;
        Iterator<Integer> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().intValue() >= position) {
                firstIndex = index;
                break;
            }
            index++;
        }
        // If no entry is at or after position, including for an empty list, the result is 0 rather
        // than a negative index.
        if (firstIndex >= 0) {
            return firstIndex;
        }
        return 0;
    }
}
