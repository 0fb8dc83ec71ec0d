/*
 * Checks each edit to a text form field by passing the current text, the typed input and the
 * replaced range to the element's keystroke script. If the script's result equals the text the
 * edit would produce, the edit is accepted. Otherwise the result is written as the element's text
 * and the edit is dropped.
 */
package com.pspdfkit.internal.views.forms.formatting;

import android.text.InputFilter;
import android.text.Spanned;

import com.pspdfkit.datastructures.Range;
import com.pspdfkit.forms.TextFormElement;
import com.pspdfkit.internal.forms.FormElementExtensions;

import kotlin.text.StringsKt;

public final class TextFieldJavaScriptKeystrokeValidationInputFilter implements InputFilter {
    public static final int $stable = 8;
    private final TextFormElement formElement;

    public TextFieldJavaScriptKeystrokeValidationInputFilter(TextFormElement formElement) {
        this.formElement = formElement;
    }

    @Override // android.text.InputFilter
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String input = source.subSequence(start, end).toString();
        // Range takes a start and a length, so replacing positions 2 to 5 passes Range(2, 3).
        String result = FormElementExtensions.executeKeystrokeEvent(this.formElement, dest.toString(), input, new Range(dstart, dend - dstart), false).component1();
        if (result != null) {
            // Accept the edit unchanged when the keystroke script did not alter it.
            if (result.equals(StringsKt.replaceRange(dest, dstart, dend, input).toString())) {
                return null;
            }
            this.formElement.setText(result);
        }
        // Returning the replaced span keeps the field as it was. This also happens when the script
        // yields null.
        return dest.subSequence(dstart, dend);
    }
}
