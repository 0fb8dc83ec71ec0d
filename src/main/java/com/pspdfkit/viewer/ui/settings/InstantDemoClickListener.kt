/*
 * On click, logs the open_instant_demo analytics event, then starts InstantConnectActivity from
 * the fragment's activity.
 */
package com.pspdfkit.viewer.ui.settings

import android.content.Intent
import android.preference.Preference

import com.pspdfkit.viewer.ui.activity.instant.InstantConnectActivity

internal class InstantDemoClickListener(private val fragment: SettingsFragment) : Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference?): Boolean {
        fragment.analytics.logEvent("open_instant_demo")
        fragment.startActivity(Intent(fragment.activity, InstantConnectActivity::class.java))
        // Returning true tells the preference framework that the click was handled and needs no
        // further processing.
        return true
    }
}
