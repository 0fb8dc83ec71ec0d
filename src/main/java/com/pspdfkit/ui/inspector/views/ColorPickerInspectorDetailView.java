/*
 * A palette of the given colours with the initial one marked as selected. Each colour tapped in
 * the palette goes to the listener set by setOnColorPickedListener, with this view as the source;
 * taps made before a listener is set are dropped.
 */
package com.pspdfkit.ui.inspector.views;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.internal.ui.inspector.ColorPaletteView;
import com.pspdfkit.ui.inspector.PropertyInspectorView;

import java.util.List;

/**
 * The palette of a colour picker: the available colours, the selected one marked; a tap picks a
 * colour.
 */
public class ColorPickerInspectorDetailView extends FrameLayout implements PropertyInspectorView {
    @NonNull private final ColorPaletteView paletteView;
    /**
     * Null until set. A later call replaces it, so only one listener hears the picks.
     */
    @Nullable private ColorPickerInspectorView.ColorPickerListener listener;
    private boolean restrictToAvailableColors = true;

    public ColorPickerInspectorDetailView(@NonNull Context context, @NonNull List<Integer> availableColors, int initialColor) {
        super(context);
        paletteView = new ColorPaletteView(context);
        paletteView.setAvailableColors(availableColors);
        paletteView.setShowSelectionIndicator(true);
        paletteView.selectColor(initialColor);
        // The palette's own view argument is not passed on; the listener gets this view, the one
        // the inspector shows.
        paletteView.setOnColorPickedListener((palette, color) -> {
            if (listener != null) {
                listener.onColorPicked(this, color);
            }
        });
        addView(paletteView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Whether only the available colours may be picked; this palette offers no other colour. */
    public void setRestrictToAvailableColors(boolean restrictToAvailableColors) {
        this.restrictToAvailableColors = restrictToAvailableColors;
    }

    public void setOnColorPickedListener(@Nullable ColorPickerInspectorView.ColorPickerListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }
}
