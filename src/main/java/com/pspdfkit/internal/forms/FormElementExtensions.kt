@file:JvmName("FormElementExtensions")

package com.pspdfkit.internal.forms

import com.pspdfkit.datastructures.Range
import com.pspdfkit.forms.ComboBoxFormElement
import com.pspdfkit.forms.FormElement
import com.pspdfkit.forms.TextFormElement
import com.pspdfkit.forms.TextInputFormat

/**
 * What a field takes, as its format action says: the format functions of the PDF's JavaScript
 * (AFNumber_Format, AFPercent_Format, AFDate_Format(Ex), AFTime_Format(Ex)) name it; any other
 * action, or none, takes any text.
 */
fun FormElement.getInputFormat(): TextInputFormat {
    val script = formField.internal.nativeFormField.formatAction ?: return TextInputFormat.NORMAL
    return when {
        script.contains("AFNumber_Format") || script.contains("AFPercent_Format") -> TextInputFormat.NUMBER
        script.contains("AFDate_Format") -> TextInputFormat.DATE
        script.contains("AFTime_Format") -> TextInputFormat.TIME
        else -> TextInputFormat.NORMAL
    }
}

/**
 * The keystroke event of a text field: the [change] typed over the [range] of its [text]. Its
 * first value is the field's text with the change, or null when the field's format refuses the
 * change; its second, the change that was taken. The engine runs no JavaScript here: the keystroke
 * rule of the field's format stands for the format's keystroke script.
 */
fun TextFormElement.executeKeystrokeEvent(text: String, change: String, range: Range, willCommit: Boolean): Pair<String?, String?> {
    val proposed = text.replaceRange(range.startPosition, range.endPosition, change)
    return if (isAccepted(getInputFormat(), proposed, willCommit)) Pair(proposed, change) else Pair(null, null)
}

/** The keystroke event of an editable combo box whose text becomes [text]: as a text field's. */
fun ComboBoxFormElement.executeKeystrokeEvent(text: String): Pair<String?, String?> =
    if (isAccepted(getInputFormat(), text, false)) Pair(text, text) else Pair(null, null)

/**
 * Whether a field of the format takes the text: a number takes digits with a sign and one decimal
 * separator, a date digits and date separators, a time digits, colons and am/pm; a text being
 * committed must be whole (a number no lone sign or separator).
 */
private fun isAccepted(format: TextInputFormat, text: String, willCommit: Boolean): Boolean = when (format) {
    TextInputFormat.NUMBER -> text.matches(Regex(if (willCommit) "([+-]?(\\d+([.,]\\d*)?|[.,]\\d+))?" else "[+-]?\\d*([.,]\\d*)?"))
    TextInputFormat.DATE -> text.matches(Regex("[\\d/.\\- ]*"))
    TextInputFormat.TIME -> text.matches(Regex("[\\d:. aApPmM]*"))
    TextInputFormat.NORMAL -> true
}
