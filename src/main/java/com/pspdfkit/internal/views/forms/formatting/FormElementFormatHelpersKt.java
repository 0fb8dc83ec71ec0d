/*
 * Holds static helpers that map form element settings to Android input-type bit flags and turn PDF
 * date patterns into Java ones. Each getBestInputType overload ORs a spell-check flag with a flag
 * for the input format. For the text element, multi-line and password flags are added too. The
 * number format falls back to the plain text class when the device's default input method is the
 * Samsung Honeyboard.
 */
package com.pspdfkit.internal.views.forms.formatting;

import android.content.ContentResolver;
import android.provider.Settings;
import android.text.InputType;

import com.pspdfkit.forms.ComboBoxFormElement;
import com.pspdfkit.forms.TextFormElement;
import com.pspdfkit.forms.TextInputFormat;
import com.pspdfkit.internal.forms.FormElementExtensions;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

public final class FormElementFormatHelpersKt {
    /**
     * Component names of input method services, in the form found in the secure
     * default_input_method setting.
     */
    public static final String SAMSUNG_HONEYBOARD = "com.samsung.android.honeyboard/.service.HoneyBoardService";
    public static final String SAMSUNG_KEYBOARD = "com.sec.android.inputmethod/.SamsungKeypad";

    /**
     * Example: "mm/dd/yyyy HH:MM tt" becomes "MM/dd/yyyy HH:mm a". Other letters are copied as
     * they are.
     */
    public static final String convertPdfDateFormatToJavaDateFormat(String pdfDateFormat) {
        // Swap month and minute letters between PDF and Java date patterns.
        ArrayList characters = new ArrayList(pdfDateFormat.length());
        int i = 0;
        while (i < pdfDateFormat.length()) {
            char letter = pdfDateFormat.charAt(i);
            if (letter != 'M') {
                if (letter == 'm') {
                    letter = 'M';
                }
            } else {
                letter = 'm';
            }
            characters.add(Character.valueOf(letter));
            i++;
        }
        // Empty separator, prefix and postfix with limit -1 join every character with no
        // truncation. The "tt" marker is replaced only after the swap, which leaves 't' untouched.
        return CollectionsKt.joinToString(characters, "", "", "", -1, "...", null).replace("tt", "a");
    }

    public static final int getBestInputType(ComboBoxFormElement comboBoxFormElement, ContentResolver contentResolver) {
        return getInputTypeForSpellCheck(comboBoxFormElement.isSpellCheckEnabled()) | getInputTypeForInputFormat(FormElementExtensions.getInputFormat(comboBoxFormElement), contentResolver);
    }

    private static final int getInputTypeForInputFormat(TextInputFormat textInputFormat, ContentResolver contentResolver) {
        // Under the Honeyboard, number fields get the text class instead of the
        // number-with-decimal class.
        if (isCommaNotSupported(textInputFormat, contentResolver)) {
            return InputType.TYPE_CLASS_TEXT;
        }
        return textInputFormat == TextInputFormat.NUMBER ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL : InputType.TYPE_CLASS_TEXT;
    }

    private static final int getInputTypeForSpellCheck(boolean enabled) {
        return enabled ? InputType.TYPE_TEXT_FLAG_AUTO_CORRECT : InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
    }

    /**
     * True only when the format is NUMBER and the default input method matches the Honeyboard
     * component string exactly. A null setting gives false.
     */
    public static final boolean isCommaNotSupported(TextInputFormat textInputFormat, ContentResolver contentResolver) {
        return textInputFormat == TextInputFormat.NUMBER && SAMSUNG_HONEYBOARD.equals(Settings.Secure.getString(contentResolver, "default_input_method"));
    }

    public static final int getBestInputType(TextFormElement textFormElement, ContentResolver contentResolver) {
        int inputType = getInputTypeForSpellCheck(textFormElement.isSpellCheckEnabled());
        if (textFormElement.isMultiLine()) {
            inputType |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        }
        if (textFormElement.isPassword()) {
            // With spell check enabled, a password field carries both AUTO_CORRECT and
            // NO_SUGGESTIONS.
            inputType |= InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
        }
        // Example: a multi-line NUMBER field with spell check on and no Honeyboard gives
        // CLASS_NUMBER | NUMBER_FLAG_DECIMAL | AUTO_CORRECT | MULTI_LINE.
        return getInputTypeForInputFormat(textFormElement.getInputFormat(), contentResolver) | inputType;
    }
}
