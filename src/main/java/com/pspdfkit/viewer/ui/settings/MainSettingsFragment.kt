package com.pspdfkit.viewer.ui.settings

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.pspdfkit.viewer.R
import com.pspdfkit.viewer.ui.settings.banner.ProBannerPreference
import com.pspdfkit.viewer.ui.settings.banner.ProBannerPresenter
import org.koin.android.ext.android.inject

/**
 * Shows the settings for the main settings screen.
 */
class MainSettingsFragment : PreferenceFragmentCompat() {

    /**
     * Assigned in initPreferences during onCreate, which runs before onStart reads it.
     */
    private lateinit var proBannerPreference: ProBannerPreference

    // Inject the Pro banner presenter.
    private val proBannerPresenter: ProBannerPresenter by inject()
    private val nutrientUrl = "https://sdk-vendor.example"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Hook up click listeners for buttons in the settings.
        initPreferences()
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.settings)
    }

    override fun onResume() {
        super.onResume()

        // Make sure the right title is set.
        val appCompatActivity = (activity as AppCompatActivity)
        appCompatActivity.supportActionBar?.title = resources.getString(R.string.settingsTitle)
    }

    override fun onStart() {
        super.onStart()
        // The presenter runs only while the fragment is started. onStop stops it before the
        // superclass call, the reverse of this order.
        proBannerPresenter.start(proBannerPreference)
    }

    override fun onStop() {
        proBannerPresenter.stop()
        super.onStop()
    }

    /**
     * Setup click listeners for the Buttons in the Settings.
     */
    private fun initPreferences() {
        // Throws if the settings XML lacks this key. The preference exists here only because
        // onCreate calls this after super.onCreate has inflated the screen.
        proBannerPreference = findPreference(getString(R.string.preference_pro_banner_key))!!

        // GENERAL
        initSubmenuPreference(R.string.preference_general_key, 1)

        // PERFORMANCE
        initSubmenuPreference(R.string.preference_performance_key, 2)

        // SHARING
        initSubmenuPreference(R.string.preference_sharing_key, 3)

        // FEATURED FORMS
        initSubmenuPreference(R.string.preference_featured_forms_key, 4)

        // PROPERTIES
        initSubmenuPreference(R.string.preference_properties_key, 5)

        // CONNECTIONS
        initSubmenuPreference(R.string.preference_connections_key, 6)

        // ABOUT
        initSubmenuPreference(R.string.preference_about_key, 7)

        // WEBSITE
        val websitePreference = findPreference<Preference>(getString(R.string.preference_website_key))!!
        websitePreference.setOnPreferenceClickListener {
            // Open the website.
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(nutrientUrl))
            startActivity(browserIntent)
            true
        }
    }

    /**
     * Initialize a sub setting that should open up the [SubSettingsActivity] with a specific screen.
     */
    private fun initSubmenuPreference(@StringRes preferenceId: Int, screenId: Int) {
        val preference = findPreference<Preference>(getString(preferenceId))!!
        preference.setOnPreferenceClickListener {
            // Start submenu activity.
            val submenuIntent = Intent(context, SubSettingsActivity::class.java)
            submenuIntent.putExtra("START_WITH_SCREEN_INTENT_EXTRA", screenId)
            startActivity(submenuIntent)
            // This must follow startActivity directly to replace the default transition with a
            // slide in from the right.
            activity?.overridePendingTransition(R.anim.preference_anim_slide_in_from_right, R.anim.preference_anim_slide_out_to_left)
            true
        }
    }
}
