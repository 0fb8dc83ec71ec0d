/*
 * Builds one inspector row: a label that takes the spare width, and a drop-down spinner that lists
 * the given line end types by their enum names. The caller's list is copied, so spinner position n
 * and items.get(n) stay aligned even if that list changes later. The spinner starts on the given
 * type. A pick reaches the listener only when it differs from the type held in selected, and
 * selected is updated first.
 */
package com.pspdfkit.ui.inspector.views;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.internal.views.inspector.style.PropertyInspectorStyle;
import com.pspdfkit.ui.inspector.PropertyInspectorView;
import com.pspdfkit.annotations.LineEndType;

import java.util.ArrayList;
import java.util.List;

/**
 * The line ends that a line may take at its start or at its end; the user picks one from the list.
 */
public class LineEndTypePickerInspectorView extends LinearLayout implements PropertyInspectorView {
    /**
     * Copy of the caller's list, in the same order as the names handed to the adapter, so spinner
     * position n maps to items.get(n); reordering one without the other would report the wrong
     * type.
     */
    @NonNull private final List<LineEndType> items;
    /**
     * The type last given or picked; onItemSelected compares against it to drop repeats of the
     * current choice.
     */
    @Nullable private LineEndType selected;

    public LineEndTypePickerInspectorView(@NonNull Context context, @NonNull String label, @NonNull List<LineEndType> items, @NonNull LineEndType selected, boolean startEndpoint, @Nullable LineEndTypePickerListener listener) {
        super(context);
        this.items = new ArrayList<>(items);
        this.selected = selected;
        PropertyInspectorStyle style = PropertyInspectorStyle.from(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(style.getItemHeight());
        setPadding(style.getHorizontalPadding(), style.getVerticalPadding(), style.getHorizontalPadding(), style.getVerticalPadding());
        TextView labelView = new TextView(context);
        labelView.setText(label);
        labelView.setTextColor(style.getTextColor());
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getTextSize());
        addView(labelView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        List<String> names = new ArrayList<>();
        for (LineEndType item : this.items) {
            names.add(item.name());
        }
        Spinner spinner = new Spinner(context, Spinner.MODE_DROPDOWN);
        spinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, names));
        // A type absent from the list gives indexOf -1, so the spinner falls back to the first
        // entry while selected still holds the given type; false asks for no animation.
        spinner.setSelection(Math.max(0, this.items.indexOf(selected)), false);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                LineEndType item = LineEndTypePickerInspectorView.this.items.get(position);
                // A spinner can report the position it already shows, for instance after
                // setSelection; this check keeps such repeats from reaching the listener.
                if (!item.equals(LineEndTypePickerInspectorView.this.selected)) {
                    LineEndTypePickerInspectorView.this.selected = item;
                    if (listener != null) {
                        listener.onLineEndTypePicked(LineEndTypePickerInspectorView.this, item);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    /** Hears the line end that the user picks. */
    public interface LineEndTypePickerListener {
        void onLineEndTypePicked(@NonNull LineEndTypePickerInspectorView view, @NonNull LineEndType lineEndType);
    }
}
