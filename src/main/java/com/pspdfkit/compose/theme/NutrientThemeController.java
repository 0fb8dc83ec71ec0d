package com.pspdfkit.compose.theme;

import unnamed.h81;
import unnamed.ol3;
import unnamed.w34;

@h81
public final class NutrientThemeController {
    public static final int $stable = 0;
    private final ol3 key$delegate = new w34(0);

    public final int getKey() {
        return ((w34) this.key$delegate).g();
    }

    private final void setKey(int i) {
        ((w34) this.key$delegate).i(i);
    }

    /**
     * The key starts at 0 and rises by one per call. Past Integer.MAX_VALUE it wraps to
     * Integer.MIN_VALUE.
     */
    public final void invalidate() {
        setKey(getKey() + 1);
    }
}
