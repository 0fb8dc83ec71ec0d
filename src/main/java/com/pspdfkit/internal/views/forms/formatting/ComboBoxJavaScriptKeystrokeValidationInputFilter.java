/*
 * Checks each edit to a combo box's text by building the text the edit would produce and running
 * the element's keystroke script on it. If the script returns that text unchanged, the edit goes
 * through. If it returns other text, that text becomes the element's custom text and the typed
 * edit is dropped.
 */
package com.pspdfkit.internal.views.forms.formatting;

import android.text.InputFilter;
import android.text.Spanned;

import com.pspdfkit.forms.ComboBoxFormElement;
import com.pspdfkit.internal.forms.FormElementExtensions;

import kotlin.text.StringsKt;

public final class ComboBoxJavaScriptKeystrokeValidationInputFilter implements InputFilter {
    public static final int $stable = 8;
    private final ComboBoxFormElement formElement;

    public ComboBoxJavaScriptKeystrokeValidationInputFilter(ComboBoxFormElement formElement) {
        this.formElement = formElement;
    }

    @Override // android.text.InputFilter
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String insertedText = source.subSequence(start, end).toString();
        // For dest "ab" with "x" typed at position 1 (dstart = dend = 1), the proposed text is
        // "axb".
        String proposedText = StringsKt.replaceRange(dest.toString(), dstart, dend, insertedText).toString();
        String result = FormElementExtensions.executeKeystrokeEvent(this.formElement, proposedText).component1();
        if (result != null) {
            // Accept the edit unchanged when the keystroke script did not alter it.
            if (result.equals(proposedText)) {
                return null;
            }
            this.formElement.setCustomText(result);
        }
        // Returning the span being replaced cancels the edit. This also happens when the script
        // result is null.
        return dest.subSequence(dstart, dend);
    }
}
