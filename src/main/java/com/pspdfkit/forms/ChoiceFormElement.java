package com.pspdfkit.forms;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.WidgetAnnotation;

import java.util.ArrayList;
import java.util.List;

/** An element of a choice field: its options, and which of them are chosen. */
public abstract class ChoiceFormElement extends FormElement {
    ChoiceFormElement(@NonNull ChoiceFormField formField, @NonNull WidgetAnnotation annotation) {
        super(formField, annotation);
    }

    @NonNull
    @Override
    public ChoiceFormField getFormField() {
        return (ChoiceFormField) super.getFormField();
    }

    /** The labels of the options, in order. */
    @NonNull
    public List<String> getOptions() {
        return nativeField().getOptionLabels();
    }

    /** The indexes of the chosen options, in the options' order. */
    @NonNull
    public List<Integer> getSelectedIndexes() {
        List<String> exportValues = nativeField().getOptionValues();
        List<String> values = values();
        List<Integer> indexes = new ArrayList<>();
        for (int i = 0; i < exportValues.size(); i++) {
            if (values.contains(exportValues.get(i))) indexes.add(i);
        }
        return indexes;
    }

    /** Chooses the options at the indexes; whether they were set. An index outside the options sets nothing. */
    public boolean setSelectedIndexes(@NonNull List<Integer> selectedIndexes) {
        List<String> exportValues = nativeField().getOptionValues();
        List<String> values = new ArrayList<>();
        for (int index : selectedIndexes) {
            if (index < 0 || index >= exportValues.size()) return false;
            values.add(exportValues.get(index));
        }
        return setValues(false, values);
    }
}
