/*
 * Keeps an integer key in snapshot state that invalidate raises by one, so composition that read
 * getKey sees a new value and reruns.
 */
package com.pspdfkit.compose.theme;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.SnapshotIntStateKt;
import androidx.compose.runtime.Stable;

@Stable
public final class NutrientThemeController {
    public static final int $stable = 0;
    private final MutableIntState key$delegate = SnapshotIntStateKt.mutableIntStateOf(0);

    public final int getKey() {
        return this.key$delegate.getIntValue();
    }

    private final void setKey(int key) {
        this.key$delegate.setIntValue(key);
    }

    /**
     * Reads and then writes the key, so two calls starting from 0 leave it at 2.
     */
    public final void invalidate() {
        setKey(getKey() + 1);
    }
}
