/*
 * Handles a preference click by asking SettingsFragment to show its theme dialog, then reports the
 * click as handled.
 */
package com.pspdfkit.viewer.ui.settings

import android.preference.Preference

internal class ActionClickListener(private val fragment: SettingsFragment, private val action: Int) : Preference.OnPreferenceClickListener {

    override fun onPreferenceClick(preference: Preference?): Boolean {
        SettingsFragment.invokeShowThemeDialog(fragment)
        return true
    }
}
