/*
 * When an EditTextPreference is clicked, selects all of its current text in the edit field.
 */
package com.pspdfkit.viewer.ui.settings

import android.preference.EditTextPreference
import android.preference.Preference

internal object EditTextSelectAllListener : Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference?): Boolean {
        val editPreference = preference as EditTextPreference
        // Select all text on click
        if (!editPreference.text.isNullOrBlank()) {
            // Selection spans 0 to the text length, e.g. 0 to 5 for the text hello.
            editPreference.editText.setSelection(0, editPreference.text.length)
        }
        return true
    }
}
