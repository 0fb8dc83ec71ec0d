/*
 * Builds the Instant settings screen from a preference XML resource and gives its two entries
 * click handlers. One starts the connect activity through an explicit intent. The other opens the
 * learn-more web page through a view intent. Each handler sends its analytics event before
 * starting the activity, so the event is recorded even if the launch throws.
 */
package com.pspdfkit.viewer.ui.settings

import android.content.Intent
import android.os.Bundle

import androidx.core.net.toUri
import androidx.preference.Preference

import com.pspdfkit.viewer.analytics.ViewerAnalytics
import com.pspdfkit.viewer.shared.R
import com.pspdfkit.viewer.ui.activity.instant.InstantConnectActivity

import org.koin.android.ext.android.inject

import androidx.preference.PreferenceFragmentCompat

/**
 * Settings fragment for Instant and related information.
 */
internal class InstantSettingsFragment : PreferenceFragmentCompat() {

    private val analytics by inject<ViewerAnalytics>()

    private val instantUrl = "https://company.example/sdk/instant/"

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(com.pspdfkit.viewer.R.xml.preference_screen_instant)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initInstantPreferences()
    }

    private fun initInstantPreferences() {
        // The double-bang throws during onCreate if the XML resource lacks this key, and the same
        // holds for the learn-more entry below.
        findPreference<Preference>(getString(R.string.pref_key_pspdf_instant))!!.let { instantPreference ->
            instantPreference.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                analytics.sendEvent("open_instant_demo")
                // Explicit intent aimed at the connect activity, built with the host activity as
                // its context.
                startActivity(Intent(activity, InstantConnectActivity::class.java))
                true
            }
        }

        findPreference<Preference>(getString(R.string.pref_key_pspdf_instant_learn_more))!!.let { instantLearnMorePreference ->
            instantLearnMorePreference.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                analytics.sendEvent("learn_more_instant")
                // Implicit view intent for the page URL, with no catch, so a device with no app to
                // view it throws here.
                startActivity(Intent(Intent.ACTION_VIEW, instantUrl.toUri()))
                true
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Sets the host activity title each time this screen resumes.
        requireActivity().setTitle(resources.getString(R.string.instant_psdpfkitinstant))
    }
}
