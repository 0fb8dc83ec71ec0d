/*
 * Builds the about screen from a preference XML resource and gives each entry a click handler that
 * opens a web page, a store rating page or another activity; the rate, follow, policy and
 * attributions handlers also send an analytics event. A hidden maintenance entry is added or
 * removed each time the fragment starts. While maintenance mode is off, tapping the viewer version
 * entry enough times turns the mode on, adds the entry and shows a toast. Between onStart and
 * onStop the fragment listens to the default shared preferences and passes changes of the
 * analytics-enabled key to the analytics service. onCreate must run initPreferences before
 * onStart, because the tap handler goes on the version preference found there.
 */
package com.pspdfkit.viewer.ui.settings

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle

import androidx.core.net.toUri
import androidx.preference.Preference
import androidx.preference.PreferenceManager

import com.pspdfkit.viewer.analytics.AnalyticsEvents
import com.pspdfkit.viewer.analytics.ViewerAnalytics
import com.pspdfkit.viewer.shared.R
import com.pspdfkit.viewer.ui.activity.AttributionsActivity
import com.pspdfkit.viewer.ui.activity.MaintenanceActivity
import com.pspdfkit.viewer.utils.toast
import com.pspdfkit.viewer.utils.device.InstallationInfo

import org.koin.android.ext.android.inject

import androidx.preference.PreferenceFragmentCompat

/**
 * Settings fragment for app about- and version information.
 */
internal class AboutSettingsFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Injected lazily through Koin, so each service is resolved on first use and not when the
     * fragment is built.
     */
    private val analytics by inject<ViewerAnalytics>()

    private val analyticsEvents by inject<AnalyticsEvents>()

    private val installationInfo by inject<InstallationInfo>()

    /**
     * Captured in onCreate and null if the fragment had no activity then; code that reads it
     * treats null as "maintenance mode off" or skips the work.
     */
    private var applicationContext: Context? = null

    /**
     * Assigned in initPreferences during onCreate; setupHiddenMaintenancePreference reads it in
     * onStart, which only works because onCreate runs first.
     */
    private lateinit var viewerVersionPreference: Preference

    /**
     * Number of taps on the version entry that enables maintenance mode: the 20th tap triggers it.
     */
    private val debugModeTriggerCount = 20

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(com.pspdfkit.viewer.R.xml.preference_screen_about)
    }

    /**
     * Checks for an existing entry with the same key first, so repeated onStart calls and the tap
     * handler never add a second copy.
     */
    private fun addMaintenancePreference() {
        if (preferenceScreen.findPreference<Preference>(getString(R.string.pref_key_maintenance)) == null) {
            val maintenancePreference = Preference(requireContext()).apply {
                key = getString(R.string.pref_key_maintenance)
                title = getString(R.string.btn_debug_screen)
                isIconSpaceReserved = false
                onPreferenceClickListener = Preference.OnPreferenceClickListener {
                    // If the fragment is detached, activity is null and nothing opens, but the
                    // click is still reported as handled.
                    activity?.let { fragmentActivity -> MaintenanceActivity.start(fragmentActivity) }
                    true
                }
            }
            preferenceScreen.addPreference(maintenancePreference)
        }
    }

    /**
     * Does nothing when the entry is absent, so it can run on every onStart.
     */
    private fun removeMaintenancePreference() {
        preferenceScreen.findPreference<Preference>(getString(R.string.pref_key_maintenance))?.let { maintenancePreference ->
            preferenceScreen.removePreference(maintenancePreference)
        }
    }

    private fun setupHiddenMaintenancePreference() {
        // Add a maintenance preference if maintenance mode is enabled. If maintenance mode is
        // disabled, make the viewer version preference clickable debugModeTriggerCount times so people can
        // easily enable the hidden maintenance mode.
        val context = applicationContext
        // A null application context counts as maintenance mode being off, so the entry is hidden
        // and the tap counter is installed.
        if (context == null || !MaintenanceActivity.isMaintenanceModeEnabled(context)) {
            removeMaintenancePreference()
            // The counter lives in this closure, and every onStart installs a new listener, so
            // taps restart from zero after the screen stops and starts again.
            var debugModeTriggerTapCount = 0
            viewerVersionPreference.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                // The pre-increment counts this tap first; after 19 earlier taps this one makes
                // 20, which meets the limit.
                if (++debugModeTriggerTapCount >= debugModeTriggerCount) {
                    // Disable onClick once the button has been clicked debugModeTriggerCount times.
                    it.onPreferenceClickListener = null
                    // The mode is only saved when an application context exists; the entry and
                    // toast appear either way.
                    applicationContext?.let { appContext ->
                        MaintenanceActivity.setMaintenanceModeEnabled(appContext, true)
                    }
                    addMaintenancePreference()
                    toast(R.string.toast_maintenance_mode_enabled)
                }
                // Returning true marks every tap as handled, including the ones below the limit.
                true
            }
        } else {
            addMaintenancePreference()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stored for later use by the maintenance setup and the preference change callback.
        applicationContext = activity?.applicationContext
        initPreferences()
    }

    override fun onStart() {
        super.onStart()
        setupHiddenMaintenancePreference()
        registerListeners()
    }

    private fun initPreferences() {
        // The double-bang throws if the XML resource lacks this key; the same holds for every
        // lookup below.
        viewerVersionPreference = findPreference(getString(R.string.pref_key_viewer_version))!!
        viewerVersionPreference.summary = "2026.19 (151298)"
        findPreference<Preference>(getString(R.string.pref_key_pspdfkit_version))!!.summary = "12.1.0-dev"
        val rateUsPreference = findPreference<Preference>(getString(R.string.pref_key_rate_us))!!
        rateUsPreference.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            processRateUsEvent()
            true
        }
        val followOnTwitterPreference = findPreference<Preference>(getString(R.string.pref_key_follow_on_twitter))!!
        followOnTwitterPreference.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            startViewIntent(FOLLOW_ON_TWITTER_LINK)
            analytics.sendEvent("open_follow_on_twitter")
            true
        }
        findPreference<Preference>(getString(R.string.pref_key_policy))!!.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            startViewIntent("https://company.example/legal/privacy")
            analyticsEvents.sendPrivacyPolicyAnalyticsEvent("settings")
            true
        }
        val attributionsPreference = findPreference<Preference>(getString(R.string.pref_key_attributions))!!
        attributionsPreference.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            activity?.apply { AttributionsActivity.start(this) }
            analytics.sendEvent("open_attributions")
            true
        }
    }

    /**
     * Tries the store-specific rating URI first and sends analytics only after the view intent
     * starts. If no app can handle the intent, startViewIntent throws ActivityNotFoundException
     * and the catch opens the rating website instead. The catch reports "play" whichever branch
     * failed, including the one that reports "amazon".
     */
    private fun processRateUsEvent() {
        try {
            if (installationInfo.wasInstalledFromAmazon()) {
                navigateToRateUsActivity(R.string.amazon_rating_website)
                sendRateUsAnalytics("amazon")
            } else {
                navigateToRateUsActivity(R.string.rating_uri)
                sendRateUsAnalytics("play")
            }
        } catch (e: ActivityNotFoundException) {
            navigateToRateUsActivity(R.string.rating_website)
            sendRateUsAnalytics("play")
        }
    }

    /**
     * url is a string resource id; APP_PACKAGE_NAME fills its format argument.
     */
    private fun navigateToRateUsActivity(url: Int) {
        startViewIntent(getString(url, APP_PACKAGE_NAME))
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the host activity shows this screen's title each time it comes
        // back.
        requireActivity().setTitle(resources.getString(R.string.action_about))
    }

    override fun onStop() {
        // Unregisters before calling super, mirroring registerListeners in onStart, so callbacks
        // only arrive while started.
        unregisterListeners()
        super.onStop()
    }

    /**
     * Sends analytics when the user is sent to a store to rate the app.
     *
     * @param store The name of the store we send people away to.
     */
    private fun sendRateUsAnalytics(store: String) {
        // The store name goes into the event bundle under "rate_us_store".
        val bundle = Bundle()
        bundle.putString("rate_us_store", store)
        analytics.sendEvent("open_rate_us", bundle)
    }

    private fun startViewIntent(uri: String) {
        // Does nothing without an activity, and catches nothing, so ActivityNotFoundException
        // reaches the caller; processRateUsEvent depends on this.
        activity?.startActivity(Intent(Intent.ACTION_VIEW, uri.toUri()))
    }

    private fun registerListeners() {
        PreferenceManager.getDefaultSharedPreferences(requireContext())
            .registerOnSharedPreferenceChangeListener(this)
    }

    private fun unregisterListeners() {
        PreferenceManager.getDefaultSharedPreferences(requireContext())
            .unregisterOnSharedPreferenceChangeListener(this)
    }

    /**
     * Ignores null arguments, and only the analytics-enabled key is handled. A missing value
     * counts as enabled because the default passed to getBoolean is true.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        if (sharedPreferences != null && key != null) {
            applicationContext?.getString(R.string.pref_key_enable_analytics)?.let {
                if (key == it) {
                    analytics.setAnalyticsEnabled(sharedPreferences.getBoolean(key, true))
                }
            }
        }
    }

    companion object {
        /**
         * Shared constants: the follow link opened from initPreferences and the package name used
         * to format the rating URIs.
         */
        const val FOLLOW_ON_TWITTER_LINK = "https://twitter.com/example"
        const val APP_PACKAGE_NAME = "com.example.viewer"
    }
}
