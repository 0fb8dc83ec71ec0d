/*
 * A row with the font label from resources and a drop-down of the fonts' names, in the order of
 * the copied list. The given font is selected when the list holds it. Each later pick is compared
 * to selected, and only a different font is stored and passed to the listener.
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
import com.pspdfkit.ui.fonts.Font;

import java.util.ArrayList;
import java.util.List;

/**
 * The fonts that a text may take, one of them selected; the user picks another from the list.
 */
public class FontPickerInspectorView extends LinearLayout implements PropertyInspectorView {
    @NonNull private final List<Font> items;
    /**
     * The font last picked, or the given one until then; it decides whether a drop-down callback
     * counts as a change.
     */
    @Nullable private Font selected;

    public FontPickerInspectorView(@NonNull Context context, @NonNull List<Font> items, @NonNull Font selected, @Nullable FontPickerListener listener) {
        super(context);
        String label = context.getString(com.pspdfkit.R.string.pspdf__picker_font);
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
        // The names come from each Font's name, so two fonts with the same name look alike in the
        // drop-down but stay apart by position.
        for (Font item : this.items) {
            names.add(item.getName());
        }
        Spinner spinner = new Spinner(context, Spinner.MODE_DROPDOWN);
        spinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, names));
        // indexOf goes by Font's equals. When it finds nothing it returns -1 and the drop-down
        // shows the first font, while selected keeps the given one, so a callback at position 0
        // reports the first font as picked.
        spinner.setSelection(Math.max(0, this.items.indexOf(selected)), false);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Font item = FontPickerInspectorView.this.items.get(position);
                // A callback for the font already selected is dropped here.
                if (!item.equals(FontPickerInspectorView.this.selected)) {
                    FontPickerInspectorView.this.selected = item;
                    if (listener != null) {
                        // The listener gets the font only, not the view it came from.
                        listener.onFontSelected(item);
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

    /** Hears the font that the user picks. */
    public interface FontPickerListener {
        void onFontSelected(@NonNull Font font);
    }
}
