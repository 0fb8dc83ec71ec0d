/*
 * A settings screen that loads the reading options from an XML resource and keeps the annotation
 * author in step with the PDF library's own preference store, in both directions. It also reports
 * changes to four boolean reading options as analytics events. onCreate caches the application
 * context, copies any author already stored by the library into shared preferences, then looks up
 * the preference objects. onStart repeats the author copy, registers the fragment as a
 * shared-preference listener and enables the navigation options, and onStop unregisters it. While
 * registered, edits arrive through onSharedPreferenceChanged.
 */
package com.pspdfkit.viewer.ui.settings

import android.content.Context
import android.content.SharedPreferences
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.edit
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import com.pspdfkit.preferences.PSPDFKitPreferences
import com.pspdfkit.viewer.R
import com.pspdfkit.viewer.analytics.AnalyticsEvents
import com.pspdfkit.viewer.utils.preferences.bindPreferenceSummaryToValue
import io.reactivex.rxjava3.disposables.Disposable
import org.koin.android.ext.android.inject

/**
 * Fragment used to edit the application's reading settings.
 */
class ReadingSettingsFragment : PreferenceFragmentCompat(), OnSharedPreferenceChangeListener {

    /**
     * Set in onCreate from the hosting activity. While it is null, author syncing does nothing,
     * and every key comparison in the listener fails, because a null never equals a non-null key.
     */
    private var applicationContext: Context? = null

    private val analyticsEvents by inject<AnalyticsEvents>()
    private lateinit var firstPageAlwaysSinglePreference: Preference
    private lateinit var forwardBackwardNavigationPreference: Preference
    private lateinit var deviceVolumeButtonsNavigationPreference: Preference
    private var featureInteractorDisposable: Disposable? = null

    private fun initPreferences() {
        // The !! assertions require each key to exist in the settings_reading resource; a missing
        // key throws during onCreate.
        firstPageAlwaysSinglePreference = findPreference(getString(R.string.pref_spreads_first_page_always_single_key))!!
        forwardBackwardNavigationPreference = findPreference(getString(R.string.pref_forward_backward_navigation_key))!!
        deviceVolumeButtonsNavigationPreference = findPreference(getString(R.string.pref_device_volume_buttons_navigation_key))!!

        findPreference<EditTextPreference>(getString(R.string.pref_annotation_creator_key))!!.apply {
            // Select the whole current text when the edit dialog is shown.
            setOnBindEditTextListener { editText ->
                if (!editText.text.isNullOrBlank()) {
                    // Selecting from 0 to the full length lets typing replace the old name
                    // outright; empty or blank text is left unselected.
                    editText.setSelection(0, editText.text.length)
                }
            }
            bindPreferenceSummaryToValue(this)
        }
    }

    private fun registerListeners() {
        // Must be balanced by unregisterListeners in onStop, so a stopped fragment gets no
        // callbacks.
        PreferenceManager.getDefaultSharedPreferences(requireContext()).registerOnSharedPreferenceChangeListener(this)
    }

    private fun setupOptions() {

        // Runs on every start, so these options are always enabled with no icon, whatever the XML
        // set.
        firstPageAlwaysSinglePreference.isEnabled = true
        firstPageAlwaysSinglePreference.icon = null

        forwardBackwardNavigationPreference.isEnabled = true
        forwardBackwardNavigationPreference.icon = null

        deviceVolumeButtonsNavigationPreference.isEnabled = true
        deviceVolumeButtonsNavigationPreference.icon = null
    }

    private fun unregisterListeners() {
        PreferenceManager.getDefaultSharedPreferences(requireContext()).unregisterOnSharedPreferenceChangeListener(this)
    }

    private fun updateAuthorPreference() {
        applicationContext?.let { applicationContext ->
            val preferences = PSPDFKitPreferences.get(applicationContext)
            // A null default means a missing author counts the same as a blank one and leaves
            // shared preferences untouched.
            val annotationCreator = preferences.getAnnotationCreator(null)
            if (!annotationCreator.isNullOrBlank()) {
                // onStart calls this before registerListeners, so this write does not echo back
                // through onSharedPreferenceChanged.
                preferenceManager.sharedPreferences?.edit {
                    putString(getString(R.string.pref_annotation_creator_key), annotationCreator)
                }
                (findPreference<Preference>(getString(R.string.pref_annotation_creator_key)) as? EditTextPreference)?.apply {
                    summary = annotationCreator
                    text = annotationCreator
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        applicationContext = activity?.applicationContext
        // super.onCreate has already run onCreatePreferences, so findPreference can see the author
        // field here.
        updateAuthorPreference()
        initPreferences()
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.settings_reading)
    }

    override fun onResume() {
        super.onResume()

        // Throws if the host is not an AppCompatActivity.
        val appCompatActivity = activity as AppCompatActivity
        appCompatActivity.supportActionBar?.title = resources.getString(R.string.pref_category_reading_settings)
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        if (sharedPreferences == null || key == null) return

        // Keep the annotation creator on the PSPDFKit settings class, with the current value.
        if (key == applicationContext?.getString(R.string.pref_annotation_creator_key)) {
            val author = sharedPreferences.getString(key, null)

            applicationContext?.let {
                // A blank or removed author resets the library's value instead of storing an empty
                // name.
                if (!author.isNullOrBlank())
                    PSPDFKitPreferences.get(it).setAnnotationCreator(sharedPreferences.getString(key, null))
                else
                    PSPDFKitPreferences.get(it).resetAnnotationCreator()
            }
        } else if (key == applicationContext?.getString(R.string.pref_spreads_first_page_always_single_key) || key == applicationContext?.getString(R.string.pref_spreads_enabled_key)
            || key == applicationContext?.getString(R.string.pref_forward_backward_navigation_key) || key ==  applicationContext?.getString(R.string.pref_device_volume_buttons_navigation_key)
        ) {
            // A missing key reads as true, so the event value is the string "true" or "false".
            analyticsEvents.sendSettingsAnalyticsEvent(key, sharedPreferences.getBoolean(key, true).toString())
        }
    }

    override fun onStart() {
        super.onStart()
        updateAuthorPreference()
        // Registration follows updateAuthorPreference, for the reason noted there.
        registerListeners()
        setupOptions()
    }

    override fun onStop() {
        unregisterListeners()
        featureInteractorDisposable?.dispose()
        super.onStop()
    }
}
