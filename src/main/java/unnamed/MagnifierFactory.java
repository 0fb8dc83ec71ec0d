/*
 * Singleton magnifier support that reports itself unsupported; create wraps a platform Magnifier
 * built for the given view alone.
 */
package unnamed;

import android.view.View;
import android.widget.Magnifier;

public final class MagnifierFactory implements MagnifierSupport {
    public static final MagnifierFactory INSTANCE = new MagnifierFactory();

    @Override // unnamed.MagnifierSupport
    public final boolean isSupported$foundation_release() {
        return false;
    }

    @Override // unnamed.MagnifierSupport
    public final MagnifierImpl create(View view, boolean z, long j, float f, float f2, boolean z2, Density density, float f3) {
        return new MagnifierImpl(new Magnifier(view));
    }
}
