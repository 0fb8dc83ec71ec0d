/*
 * On click, opens the fixed Instant web page through an ACTION_VIEW intent, leaving the choice of
 * app to the system.
 */
package com.pspdfkit.viewer.ui.settings

import android.content.Intent
import android.net.Uri
import android.preference.Preference

internal class InstantWebsiteClickListener(private val fragment: SettingsFragment) : Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference?): Boolean {
        fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/instant/")))
        // Returning true marks the click as handled.
        return true
    }
}
