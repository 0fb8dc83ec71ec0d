/*
 * A focusable horizontal row that shows a label text beside a value text. The constructor inflates
 * the child layout into itself, finds both text views and fills them from the XML attributes. The
 * getters and setters then read and write those two views directly, so inflation must come before
 * the lookups and before any accessor runs.
 */
package com.pspdfkit.viewer.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pspdfkit.viewer.R;
import com.pspdfkit.viewer.ViewerResources;

import b.j.StringsKt;

public final class AboutScreenItem extends LinearLayout {

    private final TextView labelView;
    private final TextView valueView;

    @SuppressWarnings("unused")
    public AboutScreenItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AboutScreenItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(HORIZONTAL);
        inflate(context, R.layout.about_screen_item, this);

        labelView = findViewById(R.id.label);
        valueView = findViewById(R.id.value);

        // Set initial attributes: index 0 is the label, index 1 the value.
        final TypedArray attributes = context.obtainStyledAttributes(attrs, ViewerResources.Styleable.AboutScreenItem, defStyleAttr, 0);
        labelView.setText(attributes.getText(0));
        valueView.setText(attributes.getText(1));
        // The typed array is recycled right after both reads, because it is a pooled object and
        // must not be used after this call.
        attributes.recycle();

        // Makes the whole row take focus as a single view.
        setFocusable(true);

        // Show placeholder texts in the layout editor preview only.
        if (isInEditMode()) {
            String label = getLabel();
            // A label of only spaces counts as missing, just like an empty one, so it is replaced
            // too.
            if (label == null || StringsKt.isBlank(label)) {
                setLabel("App version:");
            }

            String value = getValue();
            if (value == null || StringsKt.isBlank(value)) {
                setValue("1.0 (beta 5)");
            }
        }
    }

    public String getLabel() {
        return labelView.getText().toString();
    }

    /**
     * toString turns the shown text into a plain String, so any styling spans in the value are
     * dropped.
     */
    public String getValue() {
        return valueView.getText().toString();
    }

    public void setLabel(@NonNull String label) {
        labelView.setText(label);
    }

    public void setValue(@NonNull String value) {
        valueView.setText(value);
    }
}
