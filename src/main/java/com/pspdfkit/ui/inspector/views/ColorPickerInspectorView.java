/*
 * A colour row: a title and an oval swatch of the current colour, with the given palette view
 * stacked below and hidden at first. Tapping the row toggles the palette. A colour picked there
 * recolours the swatch, hides the palette again and goes to the listener with this row as its
 * source. The palette view becomes this row's child and its listener is replaced, so it belongs to
 * this row from then on.
 */
package com.pspdfkit.ui.inspector.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.internal.views.inspector.style.PropertyInspectorStyle;
import com.pspdfkit.ui.inspector.PropertyInspectorView;

import java.util.List;

/**
 * A colour row: its title and the colour picked; a tap opens or closes its palette beneath, and
 * a colour picked there becomes the row's colour.
 */
public class ColorPickerInspectorView extends LinearLayout implements PropertyInspectorView {
    @NonNull private final GradientDrawable swatch = new GradientDrawable();
    @NonNull private final ColorPickerInspectorDetailView detailView;

    public ColorPickerInspectorView(@NonNull Context context, @NonNull String label, @NonNull List<Integer> availableColors,
                                    int defaultColor, @NonNull ColorPickerInspectorDetailView detailView, @Nullable ColorPickerListener listener) {
        super(context);
        this.detailView = detailView;
        PropertyInspectorStyle style = PropertyInspectorStyle.from(context);
        setOrientation(VERTICAL);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setMinimumHeight(style.getItemHeight());
        row.setPadding(style.getHorizontalPadding(), style.getVerticalPadding(), style.getHorizontalPadding(), style.getVerticalPadding());
        TextView labelView = new TextView(context);
        labelView.setText(label);
        labelView.setTextColor(style.getTextColor());
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getTextSize());
        row.addView(labelView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        View swatchView = new View(context);
        swatch.setShape(GradientDrawable.OVAL);
        swatch.setStroke(1, style.getTextColor());
        swatch.setColor(defaultColor);
        swatchView.setBackground(swatch);
        // The swatch is a square half the row's minimum height, for example 24 by 24 pixels for an
        // item height of 48.
        int swatchSize = style.getItemHeight() / 2;
        row.addView(swatchView, new LayoutParams(swatchSize, swatchSize));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Only the row toggles. The palette's visibility is its open or closed state, so no
        // separate flag is kept.
        row.setOnClickListener(v -> detailView.setVisibility(detailView.getVisibility() == VISIBLE ? GONE : VISIBLE));
        detailView.setVisibility(GONE);
        // Replaces any listener set on the palette before, so its picks reach only this row's
        // handler.
        detailView.setOnColorPickedListener((view, color) -> {
            swatch.setColor(color);
            // The palette is hidden before the listener runs, so a listener that shows it again
            // keeps it open.
            detailView.setVisibility(GONE);
            if (listener != null) {
                listener.onColorPicked(this, color);
            }
        });
        addView(detailView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    /** Hears the colours that the user picks. */
    public interface ColorPickerListener {
        void onColorPicked(@NonNull PropertyInspectorView view, int color);
    }
}
