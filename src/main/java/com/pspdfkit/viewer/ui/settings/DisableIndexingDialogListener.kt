/*
 * Runs when the user confirms the disable-indexing dialog: it unchecks the checkbox preference and
 * removes the stored indexing status from the fragment's shared preferences.
 */
package com.pspdfkit.viewer.ui.settings

import android.content.DialogInterface
import android.preference.CheckBoxPreference
import android.preference.Preference

import com.pspdfkit.viewer.R

internal class DisableIndexingDialogListener(private val listener: IndexingPreferenceListener, private val preference: Preference?) : DialogInterface.OnClickListener {

    /**
     * The which argument is not checked, since IndexingPreferenceListener attaches this listener
     * to its disable button.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Uncheck the preference and clear the stored indexing status
        (preference as CheckBoxPreference).isChecked = false

        val prefs = listener.fragment.preferenceManager.sharedPreferences
        // The key comes from the fragment's string resources, so it matches the key other code
        // reads.
        prefs.edit().remove(listener.fragment.getString(R.string.pref_key_indexing_status)).apply()
    }
}
