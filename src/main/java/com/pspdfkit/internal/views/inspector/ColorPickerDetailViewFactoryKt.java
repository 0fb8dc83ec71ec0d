/*
 * Builds a ColorPickerInspectorDetailView for a color list and an initial color, and sets whether
 * picking is limited to that list.
 */
package com.pspdfkit.internal.views.inspector;

import android.content.Context;

import com.pspdfkit.ui.inspector.views.ColorPickerInspectorDetailView;

import java.util.List;

public final class ColorPickerDetailViewFactoryKt {

    public static final ColorPickerInspectorDetailView createColorPickerDetailView(
            final Context context,
            final boolean restrictToAvailableColors,
            final List<Integer> availableColors,
            final int initialColor
 ) {

        if (context == null) {

            throw new NullPointerException("context can't be null");
        }

        if (availableColors == null) {

            throw new NullPointerException("availableColors can't be null");
        }

        final ColorPickerInspectorDetailView detailsView = new ColorPickerInspectorDetailView(context, availableColors, initialColor);

        // The restriction is set after construction, because the constructor takes only the
        // context, colors and initial color.
        detailsView.setRestrictToAvailableColors(restrictToAvailableColors);

        return detailsView;
    }
}
