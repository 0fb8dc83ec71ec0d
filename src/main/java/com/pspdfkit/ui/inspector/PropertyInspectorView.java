package com.pspdfkit.ui.inspector;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * One row of the property inspector: a picker of one property, a preview, or a divider. The
 * inspector lays out each row's view, one under the other.
 */
public interface PropertyInspectorView {
    /** The view that the inspector shows. */
    @NonNull
    View getView();

    default void bindController(@NonNull PropertyInspectorController controller) {
    }

    default void unbindController() {
    }

    /** The height that the row would take, once measured. */
    default int getSuggestedHeight() {
        return getView().getMeasuredHeight();
    }

    default int getPropertyInspectorMinHeight() {
        return getSuggestedHeight();
    }

    default int getPropertyInspectorMaxHeight() {
        return getSuggestedHeight();
    }

    /** Whether the inspector keeps the row's view state when it is recreated. */
    default boolean isViewStateRestorationEnabled() {
        return true;
    }

    /** The inspector hid the row. */
    default void onHidden() {
    }

    /** The inspector showed the row. */
    default void onShown() {
    }
}
