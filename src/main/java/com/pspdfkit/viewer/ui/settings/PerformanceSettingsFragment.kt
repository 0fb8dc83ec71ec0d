/*
 * Shows the performance settings screen, removes the performance-mode entry on devices without
 * annotation overlay support, and reports changes to two boolean settings to analytics. The
 * application context captured in onCreate is used both by the removal step and by the change
 * handler. The listener on the default shared preferences is added in onStart and removed in
 * onStop, so changes are reported only while the fragment is started.
 */
package com.pspdfkit.viewer.ui.settings

import android.content.Context
import android.content.SharedPreferences
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import com.pspdfkit.utils.supportsOverlayMode
import com.pspdfkit.viewer.R
import com.pspdfkit.viewer.analytics.AnalyticsEvents
import org.koin.android.ext.android.inject

/**
 * Settings for performance mode.
 */
class PerformanceSettingsFragment : PreferenceFragmentCompat(), OnSharedPreferenceChangeListener {
    private val analyticsEvents: AnalyticsEvents by inject()

    private var applicationContext: Context? = null

    private fun initPerformancePreferences() {
        // If no context was captured, the entry stays on screen.
        if (applicationContext != null && !supportsOverlayMode(applicationContext!!)) {
            val performanceModePref = findPreference<Preference>(getString(R.string.pref_performanceMode))
            if (performanceModePref != null) {
                preferenceScreen.removePreference(performanceModePref)
            }
        }
    }

    private fun registerListeners() {
        val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(requireContext())
        sharedPrefs.registerOnSharedPreferenceChangeListener(this)
    }

    private fun unregisterListeners() {
        val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(requireContext())
        sharedPrefs.unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // super.onCreate has already run onCreatePreferences, so the preference screen is filled
        // before the lookup that may remove the entry.
        applicationContext = activity?.applicationContext
        initPerformancePreferences()
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.performance_settings)
    }

    override fun onResume() {
        super.onResume()
        // The cast throws if the host activity is not an AppCompatActivity.
        val activity = activity as AppCompatActivity
        val actionBar = activity.supportActionBar
        actionBar?.setTitle(resources.getString(R.string.settings_performance))
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        if (sharedPreferences == null || key == null) {
            return
        }

        // Any other key is ignored, and neither key matches while the context is null.
        if (key == applicationContext?.getString(R.string.pref_performanceMode) ||
                key == applicationContext?.getString(R.string.pref_renderFastMode)) {
            // A missing value is read as true, and it is sent as the text "true" or "false".
            analyticsEvents.sendSettingsAnalyticsEvent(key, "" + sharedPreferences.getBoolean(key, true))
        }
    }

    override fun onStart() {
        super.onStart()
        registerListeners()
    }

    override fun onStop() {
        unregisterListeners()
        super.onStop()
    }
}
