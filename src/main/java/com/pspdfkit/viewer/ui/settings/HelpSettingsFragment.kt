/*
 * Builds the help screen from a preference XML resource and attaches click handlers to the support
 * and user guide entries if they exist. The support handler fetches a feedback requester from Koin
 * at click time and passes it the host activity. The user guide handler opens the knowledge base
 * page with a view intent. Each handler sends its analytics event after it acts.
 */
package com.pspdfkit.viewer.ui.settings

import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.preference.Preference

import com.pspdfkit.viewer.analytics.ViewerAnalytics
import com.pspdfkit.viewer.modules.FeedbackRequester
import com.pspdfkit.viewer.shared.R

import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject

import androidx.preference.PreferenceFragmentCompat

/**
 * Settings fragment for settings, help- and support related information.
 */
internal class HelpSettingsFragment : PreferenceFragmentCompat() {

    private val analytics by inject<ViewerAnalytics>()

    private val knowledgeBaseUrl = "https://docs.example/faq/categories/android/"

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(com.pspdfkit.viewer.R.xml.preference_screen_help)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initPreferences()
    }

    private fun initPreferences() {
        // Safe calls skip a missing entry quietly instead of throwing.
        findPreference<Preference>(getString(R.string.pref_key_support))?.let { supportPreference ->
            supportPreference.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                // Resolved on each click rather than injected when the fragment is created.
                val feedbackRequester = get<FeedbackRequester>()
                feedbackRequester.request(requireActivity())
                analytics.sendEvent("open_support")
                true
            }
        }
        findPreference<Preference>(getString(R.string.pref_key_user_guide))?.let { userGuidePreference ->
            userGuidePreference.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse(knowledgeBaseUrl)
                }
                // No catch here: if no app can view the URL, ActivityNotFoundException is thrown
                // and the analytics event below is never sent.
                startActivity(intent)
                analytics.sendEvent("open_user_guide")
                true
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Sets the host activity title on every resume.
        requireActivity().setTitle(resources.getString(R.string.help))
    }
}
