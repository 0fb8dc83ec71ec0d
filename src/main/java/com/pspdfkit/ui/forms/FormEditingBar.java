package com.pspdfkit.ui.forms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.R;
import com.pspdfkit.ui.special_mode.controller.FormEditingController;

/**
 * The bar of the form editing mode: moves the selection to the previous or next element of the
 * form, clears the selected element's value, and ends the editing (done).
 */
public class FormEditingBar extends LinearLayout {
    @Nullable private FormEditingController controller;
    @NonNull private final View previousButton;
    @NonNull private final View nextButton;
    @NonNull private final View clearButton;

    public FormEditingBar(@NonNull Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setBackgroundColor(context.getColor(R.color.pspdf__form_editing_bar_background));
        LayoutInflater.from(context).inflate(R.layout.pspdf__form_editing_bar, this, true);
        previousButton = findViewById(R.id.pspdf__form_editing_bar_previous_button);
        nextButton = findViewById(R.id.pspdf__form_editing_bar_next_button);
        clearButton = findViewById(R.id.pspdf__form_editing_bar_clear_button);
        previousButton.setOnClickListener(v -> {
            if (controller != null) controller.selectPreviousFormElement();
        });
        nextButton.setOnClickListener(v -> {
            if (controller != null) controller.selectNextFormElement();
        });
        clearButton.setOnClickListener(v -> {
            if (controller != null) controller.clearFormElement();
        });
        findViewById(R.id.pspdf__form_editing_bar_done_button).setOnClickListener(v -> {
            if (controller != null) controller.finishEditing();
        });
        setVisibility(GONE);
    }

    /** Shows the bar for the mode's selected element: its buttons are enabled as the element's neighbours and state allow. */
    public void bindController(@NonNull FormEditingController controller) {
        this.controller = controller;
        previousButton.setEnabled(controller.hasPreviousElement());
        nextButton.setEnabled(controller.hasNextElement());
        clearButton.setEnabled(controller.canClearFormElement());
        setVisibility(VISIBLE);
    }

    /** Hides the bar once the mode ended. */
    public void unbindController() {
        controller = null;
        setVisibility(GONE);
    }
}
