/*
 * Shows the full-text search settings: a switch that turns document indexing on and off, and a
 * search-results preference. On create, the switch's stored value is copied from the content
 * provider's indexing flag and the switch gets a change listener. Between onStart and onStop the
 * fragment listens to shared-preference changes, watches the provider's indexing-status URI and
 * follows feature availability. A change to the switch's value is pushed to the content provider
 * and refreshes the status summary. That summary comes from the FTSManager indexing-status stream
 * and is also cached in shared preferences under the progress key, so the last text can be shown
 * at once on a later refresh.
 */
package com.pspdfkit.viewer.ui.settings

import android.content.Context
import android.content.SharedPreferences
import android.database.ContentObserver
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.edit
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreferenceCompat
import com.pspdfkit.viewer.R
import com.pspdfkit.viewer.analytics.AnalyticsEvents
import com.pspdfkit.viewer.feature.Feature
import com.pspdfkit.viewer.feature.FeatureAvailability
import com.pspdfkit.viewer.feature.FeatureInteractor
import com.pspdfkit.viewer.modules.fts.FTSContentProvider
import com.pspdfkit.viewer.modules.fts.FTSIndexingWorker
import com.pspdfkit.viewer.modules.fts.FTSManager
import com.pspdfkit.viewer.modules.fts.IndexingStatus
import com.pspdfkit.viewer.utils.humanReadableFileSize
import com.pspdfkit.viewer.utils.preferences.bindPreferenceSummaryToValue
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.koin.android.ext.android.inject
import org.koin.core.qualifier.named
import resources.ResourceDrawables

class SearchSettingsFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener {

    private val analyticsEvents: AnalyticsEvents by inject()

    private val featureInteractor: FeatureInteractor by inject()

    private var featureInteractorDisposable: Disposable? = null

    private val uiScheduler: Scheduler by inject(named("ui"))

    private var ftsStatisticsDisposable: Disposable? = null

    private val ftsManager: FTSManager by inject()

    /**
     * The observer is given a null Handler, so onChange can run on any thread. The refresh is
     * therefore posted to the UI thread through the activity. If the fragment has no activity, the
     * refresh is dropped.
     */
    private val ftsObserver = object : ContentObserver(null) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            activity?.runOnUiThread(Runnable { this@SearchSettingsFragment.updateFtsStats() })
        }
    }

    /**
     * Summary for the switch while search is off: the disabled text, then a second line giving an
     * index size of zero formatted by humanReadableFileSize. It is null until onCreate sets
     * applicationContext.
     */
    private val statusSearchDisabled: String?
        get() {
            val context = applicationContext
            return context?.let {
                "${it.getString(R.string.pref_fts_status_disabled)}\n${
                    it.getString(R.string.pref_fts_status_index_size, humanReadableFileSize(0L))
                }"
            }
        }

    private lateinit var searchResultsPreference: Preference

    /**
     * Set in onCreate from the activity and read by most helpers here; while it is null those
     * helpers return null or skip their work.
     */
    private var applicationContext: Context? = null

    /**
     * Builds the two-line summary for enabled search: the enabled text filled with the indexed and
     * total document counts, then the formatted index size. For example, (3, 5, 2048) reads as 3
     * of 5 documents with a 2048-byte index.
     */
    private fun getStatusSearchEnabled(
        documentCount: Int,
        totalDocumentCount: Int,
        indexSize: Long
    ): String? {
        return applicationContext?.let {
            "${it.getString(R.string.pref_fts_status_enabled, documentCount, totalDocumentCount)}\n${
                it.getString(
                    R.string.pref_fts_status_index_size,
                    humanReadableFileSize(indexSize)
                )
            }"
        }
    }

    private fun initSearchPreferences() {
        // The !! means prefs_search must define both keys. findPreference works here because
        // PreferenceFragmentCompat.onCreate has already built the hierarchy through
        // onCreatePreferences.
        searchResultsPreference =
            findPreference(getString(R.string.pref_fts_search_results_key))!!
        bindPreferenceSummaryToValue(
            searchResultsPreference,
            R.array.pref_fts_search_results_entries,
            R.array.pref_fts_search_results_values
        )

        val indexSearchEnabledPreference =
            findPreference<Preference>(getString(R.string.pref_fts_search_enabled_key))!!
        // Only switching off is held back. Returning false keeps the switch on while the dialog is
        // open, and the Delete button unchecks it itself, which persists false. A switch-on, or a
        // value that is not a Boolean, starts the indexing worker and lets the change through.
        indexSearchEnabledPreference.onPreferenceChangeListener =
            Preference.OnPreferenceChangeListener { preference, newValue ->
                val activity = activity ?: return@OnPreferenceChangeListener true

                if (newValue is Boolean) {
                    val searchEnabled = newValue
                    if (!searchEnabled) {
                        val confirmDialog = AlertDialog.Builder(activity)
                        confirmDialog.setTitle(R.string.delete_search_index_title)
                        confirmDialog.setMessage(R.string.delete_search_index_message)
                        confirmDialog.setPositiveButton(R.string.delete) { dialog, _ ->
                            (preference as SwitchPreferenceCompat).isChecked = false
                            val sharedPreferences =
                                preferenceManager.sharedPreferences
                            if (sharedPreferences != null) {
                                sharedPreferences.edit {
                                    // Removes the status text cached by subscribeForFtsUpdates, so
                                    // updateFtsStats falls back to a fresh summary.
                                    remove(getString(R.string.pref_fts_indexing_progress_key))
                                }
                            }
                            dialog.dismiss()
                        }
                        // Cancel only closes the dialog, and the switch stays on because the
                        // listener returned false.
                        confirmDialog.setNegativeButton(R.string.cancel, null)
                        confirmDialog.show()
                        return@OnPreferenceChangeListener false
                    }
                }

                FTSIndexingWorker.startIndexing(activity)
                true
            }
    }

    private fun registerListeners() {
        val sharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(requireContext())
        // The fragment itself is the listener, and unregisterListeners removes this same instance.
        sharedPreferences.registerOnSharedPreferenceChangeListener(this)

        val context = applicationContext
        if (context != null) {
            val contentResolver = context.contentResolver
            // With notifyForDescendants set to false, only changes to this exact status URI reach
            // ftsObserver.
            contentResolver?.registerContentObserver(
                FTSContentProvider.getIndexingStatusUri(context),
                false,
                ftsObserver
            )
        }
    }

    /**
     * Without the unlocked feature, the search-results preference is greyed out and shows a lock
     * icon. The icon is set only while a context is attached.
     */
    private fun showForFree() {
        searchResultsPreference.isEnabled = false
        context?.let {
            searchResultsPreference.icon = ResourceDrawables.getDrawable(
                it,
                R.drawable.ic_baseline_lock_grey_24
            )
        }
    }

    private fun showForPro() {
        searchResultsPreference.isEnabled = true
        searchResultsPreference.icon = null // Clear lock icon
    }

    /**
     * Use feature interactor to subscribe for `Advanced Settings` feature availability.
     */
    private fun subscribeAdvancedSettingsAvailability() {
        featureInteractorDisposable = featureInteractor
            .getFeatureAvailability(Feature.ADVANCED_SETTINGS)
            .observeOn(uiScheduler)
            .subscribe { availability ->
                if (availability == FeatureAvailability.UNLOCKED) {
                    showForPro()
                } else {
                    showForFree()
                }
            }
    }

    /**
     * Work is subscribed on the io scheduler and delivered on the main thread. Each IndexingStatus
     * is split into indexed and pending counts, and the total is their sum: 4 indexed and 6
     * pending show 4 of 10. The size is the byte length of the library file, which File.length
     * reports as 0 when the file is absent.
     */
    private fun subscribeForFtsUpdates(searchEnabledPreferenceKey: String) {
        ftsStatisticsDisposable = ftsManager
            .indexingStatus
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { (indexedDocumentCount, pendingDocumentCount): IndexingStatus ->
                val applicationContext = applicationContext
                val status = applicationContext?.let {
                    getStatusSearchEnabled(
                        indexedDocumentCount,
                        pendingDocumentCount + indexedDocumentCount,
                        FTSContentProvider.getLibraryFile(it).length()
                    )
                }
                val indexStatusPreference =
                    findPreference<Preference>(searchEnabledPreferenceKey)!!
                indexStatusPreference.summary = status
                // The summary is cached under the progress key for updateFtsStats to show first.
                // This write also reaches onSharedPreferenceChanged, which ignores that key.
                val sharedPreferences = preferenceManager.sharedPreferences
                if (sharedPreferences != null) {
                    sharedPreferences.edit {
                        putString(applicationContext?.getString(R.string.pref_fts_indexing_progress_key), status)
                    }
                }
                ftsStatisticsDisposable = null
            }
    }

    private fun unregisterListeners() {
        val sharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(requireContext())
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this)

        val contentResolver = applicationContext?.contentResolver
        contentResolver?.unregisterContentObserver(ftsObserver)
    }

    /**
     * Refreshes the switch's summary and is called from onStart, from the content observer and
     * after the switch changes. The isAdded check stops the context and preference lookups once
     * the fragment is detached.
     */
    internal fun updateFtsStats() {
        if (!isAdded) {
            return
        }

        val sharedPreferences = preferenceManager.sharedPreferences
        // A missing value defaults to true, so search counts as enabled. When it is off, or there
        // are no preferences, the stream is disposed and the disabled summary is shown.
        if (sharedPreferences == null || !sharedPreferences.getBoolean(
                requireContext().getString(
                    R.string.pref_fts_search_enabled_key
                ), true
            )
        ) {
            // No preferences, or disabled search.
            ftsStatisticsDisposable?.dispose()
            val searchEnabledPreference =
                findPreference<Preference>(applicationContext!!.getString(R.string.pref_fts_search_enabled_key))!!
            searchEnabledPreference.summary = statusSearchDisabled
            return
        }
        // On the enabled path, the cached status is shown first, or a zero-count summary if
        // nothing is cached. Then the live stream is started if no subscription is held.
        val searchEnabledKey = requireActivity().getString(R.string.pref_fts_search_enabled_key)
        val indexStatusPreference = findPreference<Preference>(searchEnabledKey)
        indexStatusPreference?.let { preference ->
            preference.summary =
                preferenceManager
                    .sharedPreferences
                    ?.getString(
                        applicationContext?.getString(R.string.pref_fts_indexing_progress_key),
                        getStatusSearchEnabled(0, 0, 0)
                    )
        }
        if (ftsStatisticsDisposable == null) {
            subscribeForFtsUpdates(searchEnabledKey)
        }
    }

    /**
     * Copies the provider's current indexing flag into the switch's key. It runs in onCreate,
     * before onStart registers the listener, so this write does not reach
     * onSharedPreferenceChanged and does not call setIndexDocuments again.
     */
    private fun updateIndexingPreference() {
        applicationContext?.let { context ->
            val indexing = FTSContentProvider.isIndexingDocuments(context)
            val sharedPreferences =
                preferenceManager.sharedPreferences
            if (sharedPreferences != null) {
                sharedPreferences.edit {
                    putBoolean(
                        getString(R.string.pref_fts_search_enabled_key),
                        indexing
                    )
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stored before the two calls below, which both read applicationContext.
        applicationContext = activity?.applicationContext
        updateIndexingPreference()
        initSearchPreferences()
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.prefs_search)
    }

    override fun onResume() {
        // The title is set on every resume, and the !! cast requires the host to be an
        // AppCompatActivity.
        super.onResume()
        (activity as AppCompatActivity?)!!.supportActionBar?.setTitle(resources.getString(R.string.search))
    }

    override fun onSharedPreferenceChanged(
        sharedPreferences: SharedPreferences?,
        key: String?
    ) {
        if (sharedPreferences == null || key == null) {
            return
        }

        val context = applicationContext

        // While applicationContext is null, both key comparisons are false and the change is
        // ignored.
        if (key == context?.getString(R.string.pref_fts_search_enabled_key)) {
            if (context != null) {
                // The default of true matches the default used in updateFtsStats.
                val searchEnabled = sharedPreferences.getBoolean(key, true)
                FTSContentProvider.setIndexDocuments(searchEnabled, context)
                updateFtsStats()
                analyticsEvents.sendSettingsAnalyticsEvent(key, searchEnabled.toString())
                return
            }
        }

        if (key == context?.getString(R.string.pref_fts_search_results_key)) {
            // A missing value is reported to analytics as an empty string.
            val sortOrder = sharedPreferences.getString(key, "")
            analyticsEvents.sendSettingsAnalyticsEvent(key, sortOrder ?: "")
        }
    }

    /**
     * Listeners, the first status refresh and the availability subscription all start here, and
     * onStop undoes them.
     */
    override fun onStart() {
        super.onStart()
        registerListeners()
        updateFtsStats()
        subscribeAdvancedSettingsAvailability()
    }

    override fun onStop() {
        unregisterListeners()
        ftsStatisticsDisposable?.dispose()
        featureInteractorDisposable?.dispose()
        super.onStop()
    }
}
