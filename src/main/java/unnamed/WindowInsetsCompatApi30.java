/*
 * Insets implementation that answers each query straight from the platform WindowInsets. The
 * library type mask is translated with TypeMasks.toPlatform, and the platform result is wrapped
 * with InsetsValue.of. The visibility-aware, visibility-ignoring and isVisible queries all follow
 * this path.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

public class WindowInsetsCompatApi30 extends WindowInsetsCompatBase {

    public static final WindowInsetsCompat CONSUMED = WindowInsetsCompat.wrap(WindowInsets.CONSUMED, null);

    public WindowInsetsCompatApi30(WindowInsetsCompat rootCompat, WindowInsets insets) {
        super(rootCompat, insets);
    }

    public WindowInsetsCompatApi30(WindowInsetsCompat rootCompat, WindowInsetsCompatApi30 src) {
        super(rootCompat, src);
    }

    /**
     * None of the queries here read the root view, so it is not stored.
     */
    @Override
    public final void setRootView(View rootView) {
    }

    @Override
    public InsetsValue getInsets(int typeMask) {
        return InsetsValue.of(
                platformInsets.getInsets(TypeMasks.toPlatform(typeMask)));
    }

    @Override
    public InsetsValue getInsetsIgnoringVisibility(int typeMask) {
        return InsetsValue.of(
                platformInsets.getInsetsIgnoringVisibility(TypeMasks.toPlatform(typeMask)));
    }

    @Override
    public boolean isVisible(int typeMask) {
        return platformInsets.isVisible(TypeMasks.toPlatform(typeMask));
    }
}
