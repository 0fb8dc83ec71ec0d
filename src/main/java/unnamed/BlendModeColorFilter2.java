/*
 * Wraps a platform color filter built from a packed long color and an int blend mode. The
 * constructor builds the filter once through createFilter and hands it to the base class. It keeps
 * both inputs so that equality, hashing and text output use them rather than the platform filter.
 */
package unnamed;

import android.graphics.ColorFilter;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;

public final class BlendModeColorFilter2 extends BaseColorFilter {
    public final long color;
    public final int blendMode;

    public BlendModeColorFilter2(long j, int i) {
        super(createFilter(j, i));
        this.color = j;
        this.blendMode = i;
    }

    private static ColorFilter createFilter(long j, int i) {
        // From API 29 the blend-mode filter is used; older releases fall back to a
        // PorterDuffColorFilter with the mode that BlendModeMapper.toPorterDuffMode returns.
        if (Build.VERSION.SDK_INT >= 29) {
            PlatformApi.doNothing();
            return PlatformApi.createBlendModeFilter(ColorUtils2.toArgb(j), BlendModeMapper.toBlendMode(i));
        }
        return new PorterDuffColorFilter(ColorUtils2.toArgb(j), BlendModeMapper.toPorterDuffMode(i));
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof BlendModeColorFilter2) {
                BlendModeColorFilter2 other = (BlendModeColorFilter2) obj;
                long otherColor = other.color;
                int stable = Color2.stable;
                // The packed longs are compared through LongValues.areEqual, together with an
                // exact match on the blend mode.
                if (LongValues.areEqual(this.color, otherColor) && this.blendMode == other.blendMode) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int stable = Color2.stable;
        // The result is 31 times the color hash plus the mode, built from the same two fields that
        // equals compares.
        int i = Long.hashCode(this.color) * 31;
        return Integer.hashCode(this.blendMode) + i;
    }

    @Override
    public final String toString() {
        return StringConcat.concat("BlendModeColorFilter(color=", Color2.describe(this.color), ", blendMode=", BlendModes.describe(this.blendMode), ")");
    }
}
