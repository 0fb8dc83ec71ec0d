/*
 * Builds one inspector row with a label and a single-line text field, styled by the inspector's
 * style for this context. The field starts with the given text. After each edit, its whole current
 * text is passed to the listener, if one was given, so the listener sees every step of typing
 * rather than only a final value. getView hands the row itself to the inspector.
 */
package com.pspdfkit.ui.inspector.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.internal.views.inspector.style.PropertyInspectorStyle;
import com.pspdfkit.ui.inspector.PropertyInspectorView;

/**
 * A text field with its label, such as the text that a redaction shows; each change reaches the listener.
 */
public class TextInputInspectorView extends LinearLayout implements PropertyInspectorView {
    public TextInputInspectorView(@NonNull Context context, @NonNull String label, @NonNull String defaultValue, @Nullable TextInputListener listener) {
        super(context);
        PropertyInspectorStyle style = PropertyInspectorStyle.from(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(style.getItemHeight());
        setPadding(style.getHorizontalPadding(), style.getVerticalPadding(), style.getHorizontalPadding(), style.getVerticalPadding());
        TextView labelView = new TextView(context);
        labelView.setText(label);
        labelView.setTextColor(style.getTextColor());
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getTextSize());
        // The label's weight 1 against the field's weight 2 splits the spare width one to two:
        // with 300 px free, the label gets 100 and the field 200.
        addView(labelView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        EditText field = new EditText(context);
        // Keeps the value on one line, so the row height does not grow with the text.
        field.setSingleLine();
        field.setText(defaultValue);
        field.setTextColor(style.getTextColor());
        // Sized in pixels, as the label is, so field and label text match.
        field.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getTextSize());
        // Added after the start text, so that only the user's changes reach the listener.
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, deletions included: typing "ab" into an empty field
                // reports "a", then "ab".
                if (listener != null) {
                    listener.onValuePicked(TextInputInspectorView.this, s.toString());
                }
            }
        });
        addView(field, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2f));
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    /** Hears the text that the user types. */
    public interface TextInputListener {
        void onValuePicked(@NonNull TextInputInspectorView view, @NonNull String text);
    }
}
