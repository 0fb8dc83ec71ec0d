/*
 * Runs the app's preference screen and keeps it in step with shared preferences, the
 * full-text-search content provider and the advanced-settings feature flag. onCreate loads the XML
 * screen, seeds values and summaries and attaches click and change listeners. onStart registers
 * the shared-preference listener and the content observer, binds the pro banner presenter and
 * subscribes to feature availability, and onStop releases each of these. Changed settings are
 * reported as analytics events through logSettingChange, and updateIndexingStatus is the common
 * path that refreshes the indexing summaries from onStart, the content observer and both indexing
 * change handlers.
 */
package com.pspdfkit.viewer.ui.settings

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
import android.database.ContentObserver
import android.os.Bundle
import android.preference.EditTextPreference
import android.preference.Preference
import android.preference.PreferenceCategory
import android.preference.PreferenceFragment
import android.preference.PreferenceManager
import android.support.v7.app.AppCompatActivity
import android.view.WindowManager
import com.e.a.a.aa
import com.e.a.a.al
import com.e.a.a.l
import com.e.a.a.t
import com.e.a.a.y
import com.pspdfkit.viewer.R
import com.pspdfkit.viewer.config.remote.RemoteConfiguration
import com.pspdfkit.viewer.feature.Feature
import com.pspdfkit.viewer.feature.FeatureInteractor
import com.pspdfkit.viewer.modules.fts.FTSContentProvider
import com.pspdfkit.viewer.modules.fts.IndexingConfig
import com.pspdfkit.viewer.shared.rx.defaultErrorHandler
import com.pspdfkit.viewer.ui.settings.banner.ProBannerPreference
import com.pspdfkit.viewer.ui.settings.banner.ProBannerPresenter
import com.pspdfkit.viewer.ui.settings.banner.ProBannerView
import com.pspdfkit.viewer.ui.theme.ThemeDialogFragment
import com.pspdfkit.viewer.ui.theme.ThemeMode
import com.pspdfkit.viewer.ui.theme.ViewerTheme
import com.pspdfkit.viewer.utils.FileUtils
import com.pspdfkit.viewer.utils.ViewerAnalytics
import com.pspdfkit.viewer.utils.preference.setSummaryFromList
import com.pspdfkit.viewer.utils.preference.setSummaryFromValue
import com.pspdfkit.viewer.viewerKodein
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import kotlin.properties.Delegates

/**
 * Needs an AppCompatActivity host, which onAttach enforces, and receives shared-preference changes
 * only while registered between onStart and onStop.
 */
class SettingsFragment : PreferenceFragment(), SharedPreferences.OnSharedPreferenceChangeListener, y {

    /**
     * Declared above every field whose initializer calls p_(); initializers run in order, so
     * moving this below them would make p_() return null during construction.
     */
    private val injector = aa()

    /**
     * Assigned in onCreate; Delegates.notNull throws IllegalStateException on any read before
     * that, so the preference callbacks and nested listeners rely on onCreate having run.
     */
    private var applicationContext: Context by Delegates.notNull()

    // Resolved through a factory that takes the hosting activity.
    private val proBannerPresenter: ProBannerPresenter by lazy {
        // Lazy, so the first read in onStart happens after attach, when activity is non-null; the
        // presenter and the activity captured here are then cached for the fragment's lifetime.
        val kodein = viewerKodein(this)
        val hostActivity = activity
        val factory = l({ kodein }, { hostActivity }, object : al<Activity>() {}.a())
        (factory.a.invoke() as t).a()
                .a(factory.c, object : al<ProBannerPresenter>() {}, null)
                .invoke(factory.b.invoke()) as ProBannerPresenter
    }

    private val analyticsInjection = p_().a.a(object : al<ViewerAnalytics>() {}, null)
    private val analytics: ViewerAnalytics
        get() = analyticsInjection.a(this, SettingsFragment::analytics) as ViewerAnalytics

    private val remoteConfigurationInjection = p_().a.a(object : al<RemoteConfiguration>() {}, null)
    private val remoteConfiguration: RemoteConfiguration
        get() = remoteConfigurationInjection.a(this, SettingsFragment::remoteConfiguration) as RemoteConfiguration

    private val themeInteractorInjection = p_().a.a(object : al<ThemeMode>() {}, null)
    private val themeInteractor: ThemeMode
        get() = themeInteractorInjection.a(this, SettingsFragment::themeInteractor) as ThemeMode

    private val featureInteractor: FeatureInteractor by lazy {
        val kodein = viewerKodein(this)
        val hostActivity = activity
        val factory = l({ kodein }, { hostActivity }, object : al<Activity>() {}.a())
        (factory.a.invoke() as t).a()
                .a(factory.c, object : al<FeatureInteractor>() {}, null)
                .invoke(factory.b.invoke()) as FeatureInteractor
    }

    /**
     * The only injection in this class that passes a tag, "ui"; the others pass null.
     */
    private val uiSchedulerInjection = p_().a.a(object : al<Scheduler>() {}, "ui")
    private val uiScheduler: Scheduler
        get() = uiSchedulerInjection.a(this, SettingsFragment::uiScheduler) as Scheduler

    private val ftsManagerInjection = p_().a.a(object : al<IndexingConfig>() {}, null)
    /**
     * Supplies indexingObservable, which updateIndexingStatus subscribes to.
     */
    val ftsManager: IndexingConfig
        get() = ftsManagerInjection.a(this, SettingsFragment::ftsManager) as IndexingConfig

    private lateinit var proBannerPreference: ProBannerPreference

    private lateinit var advancedSettingsCategory: PreferenceCategory

    /**
     * Null means no indexing subscription is pending; cleared on each emission, when indexing is
     * turned off, and in onStop.
     */
    private var indexingSubscription: Disposable? = null
    /**
     * Disposed in onStop.
     */
    private var featureSubscription: Disposable? = null

    /**
     * With a null handler, onChange is delivered off the main thread, so the refresh is posted to
     * the UI thread; activity may already be null after detach, in which case nothing runs.
     */
    private val contentObserver = object : ContentObserver(null) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            activity?.runOnUiThread { updateIndexingStatus() }
        }
    }

    /**
     * Both key and value are lower-cased before logging, so key "Foo" with value "TRUE" is sent as
     * the pair "foo" to "true" under the "settings_change" event.
     */
    private fun logSettingChange(key: String, value: String) {
        val params = Bundle()
        params.putString(key.toLowerCase(), value.toLowerCase())
        analytics.logEvent("settings_change", params)
    }

    /**
     * showThemeDialog casts the activity to AppCompatActivity to reach supportFragmentManager, so
     * a wrong host is rejected here instead of failing later on a click.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (activity !is AppCompatActivity) {
            throw ClassCastException("Parent activity should inherit AppCompatActivity")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before addPreferencesFromResource and before themeInteractor is read at the end of
        // onCreate.
        a(viewerKodein(this))
        applicationContext = activity.applicationContext

        // showThemeDialog stores this extra in the activity's intent, so once the dialog has been
        // shown, each later onCreate with that intent opens it again; FLAG_NOT_TOUCHABLE keeps the
        // window from receiving touches while set.
        if (activity.intent?.extras?.getBoolean("com.pspdfkit.viewer.SHOW_THEME_DIALOG_EXTRA", false) == true) {
            // Reopen the theme dialog when the intent asks for it.
            activity.window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            showThemeDialog()
        }

        // Must come before every findPreference call below; without the inflated screen they
        // return null and the casts on the next lines throw.
        addPreferencesFromResource(R.xml.preference_screen)

        // Copy the stored annotation creator name into the settings.
        updateCreatorName()

        // Mirror the FTS content provider's enabled status in the preferences.
        val ftsEnabled = FTSContentProvider.isEnabled(activity)
        // The listener is registered only in onStart, so this write is neither logged nor sent
        // back to the content provider.
        preferenceManager.sharedPreferences.edit()
                .putBoolean(getString(R.string.pref_key_fts_indexing_enabled), ftsEnabled)
                .apply()

        // Casts throw ClassCastException if the XML declares a different preference type for these
        // keys.
        advancedSettingsCategory = findPreference(getString(R.string.pref_key_advanced_settings)) as PreferenceCategory
        proBannerPreference = findPreference(getString(R.string.pref_key_pro_banner)) as ProBannerPreference

        // Summarize list preferences.
        val pageFit = findPreference(getString(R.string.pref_key_page_fit))
        pageFit.setSummaryFromList(R.array.page_fit_entries, R.array.page_fit_values)

        val viewMode = findPreference(getString(R.string.pref_key_user_interface_view_mode))
        viewMode.setSummaryFromList(R.array.user_interface_view_mode_entries, R.array.user_interface_view_mode_values)

        val thumbnailBarMode = findPreference(getString(R.string.pref_key_thumbnail_bar_mode))
        thumbnailBarMode.setSummaryFromList(R.array.thumbnail_bar_mode_entries, R.array.thumbnail_bar_mode_values)

        val fullTextSearch = findPreference(getString(R.string.pref_key_text_search_mode))
        fullTextSearch.setSummaryFromList(R.array.text_search_mode_entries, R.array.text_search_mode_values)

        // Monitor preference changes for some specific preferences.
        findPreference(getString(R.string.pref_key_creator_name)).apply {
            // Selects the current name when the edit dialog opens; returning false leaves the
            // click unhandled, so the default behaviour still shows the dialog.
            onPreferenceClickListener = Preference.OnPreferenceClickListener { preference ->
                (preference as? EditTextPreference)?.editText?.selectAll()
                false
            }
            setSummaryFromValue()
        }
        findPreference(getString(R.string.pref_key_fts_indexing_enabled)).apply {
            // Runs before the new value is stored, and its true result lets the change be saved.
            onPreferenceChangeListener = IndexingPreferenceListener(this@SettingsFragment)
        }
        findPreference(getString(R.string.pref_key_pspdf_instant)).apply {
            // Both click listeners only log an event and return true, marking the click handled,
            // so the preference's default click handling does not run.
            onPreferenceClickListener = InstantDemoClickListener(this@SettingsFragment)
        }
        findPreference(getString(R.string.pref_key_pspdf_instant_learn_more)).apply {
            onPreferenceClickListener = InstantWebsiteClickListener(this@SettingsFragment)
        }

        // Theme.
        val themeTitle = themeInteractor.selected.blockingFirst().label
        // themeTitle comes from blockingFirst, which waits on the main thread until the selected
        // theme emits; its label is a string resource id resolved on the next line.
        findPreference(getString(R.string.pref_key_theme)).apply {
            title = getString(themeTitle)
            onPreferenceClickListener = ActionClickListener(this@SettingsFragment)
        }
    }

    /**
     * Branches are tried top to bottom and the first matching key wins; most keys are resolved
     * from resources on every call, while the theme key is a literal.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
        when (key) {
            "CURRENT_THEME_PREFERENCE_KEY" -> {
                // A missing theme value is logged as the default theme's preference value.
                val defaultTheme = ViewerTheme.DEFAULT.preferenceValue
                logSettingChange(key, sharedPreferences.getString(key, defaultTheme) ?: defaultTheme)
            }
            // Switch values missing from storage are logged as "true", matching the default used
            // here.
            applicationContext.getString(R.string.pref_key_remember_last_viewed_page),
            applicationContext.getString(R.string.pref_key_enable_document_tabs),
            applicationContext.getString(R.string.pref_key_navigation_enabled),
            applicationContext.getString(R.string.pref_key_volume_buttons_navigation_enabled),
            applicationContext.getString(R.string.pref_key_first_page_always_single_enabled),
            applicationContext.getString(R.string.pref_key_javascript_enabled),
            applicationContext.getString(R.string.pref_key_use_filename_as_title),
            applicationContext.getString(R.string.pref_key_fts_indexing_enabled) ->
                logSettingChange(key, sharedPreferences.getBoolean(key, true).toString())
            // List values are logged as stored, with "" when missing.
            applicationContext.getString(R.string.pref_key_page_fit),
            applicationContext.getString(R.string.pref_key_user_interface_view_mode),
            applicationContext.getString(R.string.pref_key_thumbnail_bar_mode),
            applicationContext.getString(R.string.pref_key_text_search_mode) ->
                logSettingChange(key, sharedPreferences.getString(key, "") ?: "")
            // A name of only spaces, such as "   ", counts as blank and takes the same path as a
            // missing name.
            applicationContext.getString(R.string.pref_key_creator_name) -> {
                val storedName = sharedPreferences.getString(key, null)
                if (storedName == null || storedName.isBlank()) {
                    com.pspdfkit.h.a.a(activity).c()
                } else {
                    com.pspdfkit.h.a.a(activity).b(sharedPreferences.getString(key, null))
                }
            }
            applicationContext.getString(R.string.pref_key_fts_indexing_enabled) -> {
                val enabled = sharedPreferences.getBoolean(key, true)
                val context = applicationContext
                val values = ContentValues()
                values.put("enabled", enabled)
                context.contentResolver.update(FTSContentProvider.baseUriBuilder(context).path("enabled").build(),
                        values, null, null)
                updateIndexingStatus()
                logSettingChange(key, enabled.toString())
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // Runs again on each start, before the listener is registered, so a name stored while the
        // fragment was stopped appears without being logged as a change.
        updateCreatorName()

        PreferenceManager.getDefaultSharedPreferences(applicationContext).registerOnSharedPreferenceChangeListener(this)

        // With notifyForDescendants false, only changes to exactly the base URI trigger the
        // observer; the direct call below fills the summaries immediately instead of waiting for
        // the first change.
        applicationContext.contentResolver.registerContentObserver(FTSContentProvider.getBaseUri(activity), false, contentObserver)
        updateIndexingStatus()

        // Bind the presenter to the banner preference.
        val presenter = proBannerPresenter
        val bannerView: ProBannerView = proBannerPreference
        // The listener and view are attached before subscribing, so the first rendered state has a
        // view to reach.
        bannerView.setListener(presenter)
        presenter.view = bannerView
        // switchMap drops the previous banner-state stream whenever the feature flag emits again;
        // the disposable is kept on the presenter so onStop can cancel it.
        presenter.subscription = presenter.featureInteractor.isFeatureEnabled(Feature.ADVANCED_SETTINGS)
                .switchMap { presenter.bannerState(it) }
                .observeOn(presenter.uiScheduler)
                .subscribeBy(onError = defaultErrorHandler(), onNext = { bannerView.render(it) })

        // Enable the advanced settings only while the feature is available.
        featureSubscription = featureInteractor.isFeatureEnabled(Feature.ADVANCED_SETTINGS)
                .observeOn(uiScheduler)
                .subscribe { enabled ->
                    if (enabled) enableAdvancedSettings() else disableAdvancedSettings()
                }
    }

    /**
     * Undoes onStart's registrations before super.onStop.
     */
    override fun onStop() {
        PreferenceManager.getDefaultSharedPreferences(applicationContext)
                .unregisterOnSharedPreferenceChangeListener(this)

        applicationContext.contentResolver.unregisterContentObserver(contentObserver)
        indexingSubscription?.dispose()
        // Clearing the field lets the updateIndexingStatus call in the next onStart subscribe
        // again.
        indexingSubscription = null
        featureSubscription?.dispose()

        val presenter = proBannerPresenter
        presenter.subscription?.dispose()
        // Detaching the view means a late emission cannot render into a stopped fragment.
        presenter.view = null
        super.onStop()
    }

    /**
     * Copies the stored creator name into the preference only when it is non-null and not blank;
     * otherwise the preference keeps its current value. Both callers run before the change
     * listener is registered.
     */
    private fun updateCreatorName() {
        val creatorName = com.pspdfkit.h.a.a(applicationContext).a(null as String?)
        if (creatorName == null || creatorName.isBlank()) return
        preferenceManager.sharedPreferences.edit()
                .putString(getString(R.string.pref_key_creator_name), creatorName)
                .apply()

        (findPreference(getString(R.string.pref_key_creator_name)) as? EditTextPreference)?.let {
            it.summary = creatorName
            it.text = creatorName
        }
    }

    private fun showThemeDialog() {
        // Marks the intent so the dialog is reopened by onCreate after the activity is recreated.
        activity.intent?.putExtra("com.pspdfkit.viewer.SHOW_THEME_DIALOG_EXTRA", true)
        val fragmentManager = (activity as AppCompatActivity).supportFragmentManager

        // Check if fragment is already shown.
        if (fragmentManager.findFragmentByTag("THEME_DIALOG_FRAGMENT_TAG") == null) {
            // The tag lookup keeps a recreated activity from stacking a second dialog on top of a
            // restored one.
            ThemeDialogFragment().show(fragmentManager, "THEME_DIALOG_FRAGMENT_TAG")
        }
    }

    /**
     * Reached from the content observer and the change handlers as well as onStart; it reads the
     * stored indexing flag, defaulting to enabled, and either shows progress and storage use or
     * shows the disabled text.
     */
    private fun updateIndexingStatus() {
        // Check if we are still attached to an activity.
        if (!isAdded) return

        // Update the status.
        if (preferenceManager.sharedPreferences
                        .getBoolean(applicationContext.getString(R.string.pref_key_fts_indexing_enabled), true)) {

            // Subscribe to the indexer to get updates if no subscription is pending.
            val indexStatusKey = applicationContext.getString(R.string.pref_key_indexing_status)
            // Shows the last stored progress summary first, or the text formatted with 0 and 0
            // when none is stored yet.
            findPreference(indexStatusKey).summary = preferenceManager.sharedPreferences
                    .getString(indexStatusKey, applicationContext
                            .getString(R.string.indexed_x_of_x_documents, 0, 0))

            // This field is reset to null on each emission and on dispose, so a later call subscribes
            // again only after the current subscription has emitted once or been disposed.
            if (indexingSubscription == null) {
                // The indexer is subscribed on the IO scheduler and observed on the main thread,
                // so summary and preference updates happen on the UI thread.
                indexingSubscription = ftsManager.indexingObservable
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            val indexedDocumentsCount = it.indexedDocuments
                            val allDocumentsCount = it.pendingDocuments
                            val key = applicationContext.getString(R.string.pref_key_indexing_status)
                            // The second argument is the total: with 3 indexed and 2 pending
                            // documents, the string is formatted with 3 and 5.
                            val summary = applicationContext.getString(R.string.indexed_x_of_x_documents, indexedDocumentsCount, allDocumentsCount + indexedDocumentsCount)
                            findPreference(key).summary = summary
                            preferenceManager.sharedPreferences.edit()
                                    .putString(key, summary).apply()
                            indexingSubscription = null
                        }
            }

            // Update the summary of the preference.
            findPreference(applicationContext.getString(R.string.pref_key_fts_indexing_enabled))
                    .summary = applicationContext.getString(R.string.pref_summary_fts_indexing_enabled,
                            FileUtils.humanReadableByteCount(FTSContentProvider.calculateStorageUsage(activity).length()))
        } else {
            // Turning indexing off cancels any pending progress subscription and replaces both
            // summaries with the disabled text.
            indexingSubscription?.dispose()
            indexingSubscription = null
            findPreference(applicationContext.getString(R.string.pref_key_indexing_status))
                    .summary = applicationContext.getString(R.string.pref_summary_fts_indexing_disabled)
            findPreference(applicationContext.getString(R.string.pref_key_fts_indexing_enabled))
                    .summary = applicationContext.getString(R.string.pref_summary_fts_indexing_disabled)
        }
    }

    private fun enableAdvancedSettings() {
        advancedSettingsCategory.isEnabled = true
        advancedSettingsCategory.title = getString(R.string.advanced_settings)
    }

    private fun disableAdvancedSettings() {
        // A disabled category also disables its child preferences, and the title gains the
        // requires-pro suffix after a space.
        advancedSettingsCategory.isEnabled = false
        advancedSettingsCategory.title = getString(R.string.advanced_settings) + " " + getString(R.string.requires_pro)
    }

    override fun p_(): aa = injector

    override fun a(kodein: t) {
        y.a.a(this, kodein)
    }

    private class InstantDemoClickListener(private val settings: SettingsFragment) : Preference.OnPreferenceClickListener {
        override fun onPreferenceClick(preference: Preference): Boolean {
            settings.analytics.logEvent("instant_clicked", Bundle())
            return true
        }
    }

    private class InstantWebsiteClickListener(private val settings: SettingsFragment) : Preference.OnPreferenceClickListener {
        override fun onPreferenceClick(preference: Preference): Boolean {
            settings.analytics.logEvent("instant_learn_more_clicked", Bundle())
            return true
        }
    }

    private class ActionClickListener(private val settings: SettingsFragment) : Preference.OnPreferenceClickListener {
        override fun onPreferenceClick(preference: Preference): Boolean {
            settings.showThemeDialog()
            return true
        }
    }

    /**
     * Writes the new flag to the provider's "enabled" path, refreshes the summaries and logs the
     * change; the cast assumes the preference is a boolean switch, and returning true lets the
     * value be stored.
     */
    private class IndexingPreferenceListener(private val fragment: SettingsFragment) : Preference.OnPreferenceChangeListener {
        override fun onPreferenceChange(preference: Preference, newIndexingState: Any): Boolean {
            val newIndexingStateBoolean = newIndexingState as Boolean
            val context = fragment.applicationContext
            val values = ContentValues()
            values.put("enabled", newIndexingStateBoolean)
            context.contentResolver.update(FTSContentProvider.baseUriBuilder(context).path("enabled").build(),
                    values, null, null)
            fragment.updateIndexingStatus()
            fragment.logSettingChange(preference.key, newIndexingStateBoolean.toString())
            return true
        }
    }
}
