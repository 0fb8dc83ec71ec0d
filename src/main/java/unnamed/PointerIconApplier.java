/*
 * Sets a view's pointer icon from a spec. A system spec supplies its own icon type, and any other
 * spec uses type 1000. The view is updated only when the resolved icon differs from its current
 * one.
 */
package unnamed;

import android.content.Context;
import android.view.PointerIcon;
import android.view.View;

public final class PointerIconApplier {
    public static final PointerIconApplier INSTANCE = new PointerIconApplier();

    public final void applyPointerIcon(View view, PointerIconSpec icon) {
        Context context = view.getContext();
        PointerIcon systemIcon;
        if (icon instanceof SystemPointerIconSpec) {
            int iconType = ((SystemPointerIconSpec)icon).iconType;
            systemIcon = PointerIcon.getSystemIcon(context, iconType);
        } else {
            systemIcon = PointerIcon.getSystemIcon(context, 1000);
        }

        // Skipping an equal icon avoids setting the same icon again.
        if (!ConfigurationComparison.areEqual(view.getPointerIcon(), systemIcon)) {
            view.setPointerIcon(systemIcon);
        }
    }
}
