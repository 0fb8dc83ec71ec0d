/*
 * Shows the document-search preference screen and lets the user switch full-text indexing on or
 * off. The switch's summary is kept showing indexing progress and index size. The switch state is
 * mirrored between shared preferences and FTSContentProvider: onCreate copies the provider's state
 * into preferences, and onSharedPreferenceChanged pushes the user's changes back and reports them
 * to analytics. Between onStart and onStop the fragment listens to preference changes and, through
 * FtsContentObserver, to the provider's indexing-status URI. Each notification calls
 * updateFtsStats, which subscribes to FTSManager's indexing status, renders the summary and caches
 * it for immediate display next time.
 */
package com.pspdfkit.viewer.ui.settings;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import com.pspdfkit.viewer.analytics.AnalyticsEvents;
import com.pspdfkit.viewer.modules.fts.FTSContentProvider;
import com.pspdfkit.viewer.modules.fts.FTSIndexingWorker;
import com.pspdfkit.viewer.modules.fts.FTSManager;
import com.pspdfkit.viewer.shared.R;
import com.pspdfkit.viewer.utils.UtilsKt;

import java.io.File;
import java.util.Objects;

import androidx.appcompat.app.AlertDialog;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.internal.functions.Functions;
import androidx.fragment.app.FragmentActivity;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;
import kotlin.LazyKt;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;


public final class SearchSettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Taken in onCreate. If it is null, provider syncing, observer registration and the summary
     * text are all skipped.
     */
    private Context applicationContext;
    /**
     * Both dependencies are resolved from Koin on first use, under a lock. The FTSManager is only
     * fetched once indexing is on and a status subscription starts.
     */
    private final Lazy<AnalyticsEvents> analyticsEventsLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new SearchAnalyticsEventsProvider(this, null, null));
    private AnalyticsEvents getAnalyticsEvents() { return analyticsEventsLazy.getValue(); }
    private final Lazy<FTSManager> ftsManagerLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new FtsManagerProvider(this, null, null));
    private FTSManager getFtsManager() { return ftsManagerLazy.getValue(); }

    /**
     * Created together with the fragment and registered with the content resolver from onStart to
     * onStop. Its callback re-enters updateFtsStats on the UI thread.
     */
    private final FtsContentObserver ftsObserver = new FtsContentObserver(this);

    /**
     * Non-null while a status subscription is pending. It is cleared on the first result, in
     * onStop, or when indexing is off, and updateFtsStats only subscribes while it is null.
     */
    private Disposable ftsStatisticsDisposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Context activity = getActivity();
        applicationContext = ((activity == null) ? null : activity.getApplicationContext());

        // super.onCreate has already inflated the XML, so the switch is found here. The provider's
        // flag is authoritative and overwrites the stored preference.
        updateIndexingPreference();
        initSearchPreferences();
    }

    @Override
    public void onCreatePreferences(final Bundle savedInstanceState, final String rootKey) {
        addPreferencesFromResource(com.pspdfkit.viewer.R.xml.preference_screen_search);
    }

    @Override
    public void onResume() {
        super.onResume();
        requireActivity().setTitle(getResources().getString(R.string.document_search));
    }

    /**
     * Builds the two-line summary, for example "3 of 5 documents indexed" and the index size
     * formatted from dbSize bytes. Returns null when there is no context.
     */
    private String getStatusSearchEnabled(final int documentsIndexed, final int totalDocumentsCount, final long dbSize) {
        if (applicationContext == null) return null;

        final String indexedLine = applicationContext.getString(R.string.indexed_x_of_x_documents, documentsIndexed, totalDocumentsCount);
        final String sizeLine = applicationContext.getString(R.string.pref_summary_fts_indexing_enabled, UtilsKt.humanReadableFileSize(dbSize));
        return indexedLine + "\n" + sizeLine;
    }

    /**
     * The disabled summary still has a size line, formatted from 0 bytes.
     */
    private String getStatusSearchDisabled() {
        if (applicationContext == null) return null;

        final String indexingDisabledMsg = applicationContext.getString(R.string.pref_summary_fts_indexing_disabled);
        final String indexingEnabledDbSizeMsg = applicationContext.getString(R.string.pref_summary_fts_indexing_enabled, UtilsKt.humanReadableFileSize(0));
        return indexingDisabledMsg + "\n" + indexingEnabledDbSizeMsg;
    }

    /**
     * Sets up the change listener of the full-text indexing preference.
     */
    private void initSearchPreferences() {
        Preference indexingEnabledPreference = Objects.requireNonNull(findPreference(getString(R.string.pref_key_fts_indexing_enabled)));
        // Returning false rejects the change, so turning indexing off only happens through the
        // dialog's confirm button. Turning it on is accepted and starts indexing at once.
        indexingEnabledPreference.setOnPreferenceChangeListener((preference, newValue) -> {
            final FragmentActivity activity = getActivity();
            // Without an activity the change is simply accepted and no indexing starts.
            if (activity != null) {
                // A value that isn't a Boolean is treated like switching on.
                if (newValue instanceof Boolean && !((Boolean) newValue)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(R.string.indexing_title);
                    builder.setMessage(R.string.indexing_message);
                    builder.setPositiveButton(R.string.disable_indexing, (dialog, which) -> {
                        ((SwitchPreferenceCompat) preference).setChecked(false);
                        final SharedPreferences sharedPreferences = getPreferenceManager().getSharedPreferences();
                        if (sharedPreferences != null) {
                            final SharedPreferences.Editor editor = sharedPreferences.edit();
                            // The cached status text is dropped, so turning indexing back on later
                            // doesn't show stale counts.
                            editor.remove(getString(R.string.pref_key_indexing_status));
                            editor.apply();
                        }
                        dialog.dismiss();
                    });
                    // Cancel just closes the dialog; the switch stays on because false was
                    // returned.
                    builder.setNegativeButton(R.string.btn_negative_cancel, null);
                    builder.show();
                    return false;
                } else {
                    // Starts before the returned true stores the new value. The provider flag
                    // itself is set later in onSharedPreferenceChanged.
                    FTSIndexingWorker.Companion.startIndexing(activity);
                }
            }
            return true;
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers first so that changes during the first refresh are not missed. updateFtsStats
        // then shows the cached summary and asks for fresh counts.
        registerListeners();
        updateFtsStats();
    }

    @Override
    public void onStop() {
        // Disposing stops the subscription callback from touching preferences after the screen
        // stops. Clearing the field lets the next onStart subscribe again.
        unregisterListeners();

        if (ftsStatisticsDisposable != null) {
            ftsStatisticsDisposable.dispose();
            ftsStatisticsDisposable = null;
        }

        super.onStop();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (sharedPreferences == null || key == null) {
            return;
        }

        // The comparison is false when applicationContext is null, since equals(null) returns
        // false, so nothing is synced or reported then.
        if (key.equals(applicationContext == null ? null : applicationContext.getString(R.string.pref_key_fts_indexing_enabled))) {
            if (applicationContext != null) {
                // A missing value reads as enabled, the same default that updateFtsStats uses.
                final boolean isEnabled = sharedPreferences.getBoolean(key, true);
                FTSContentProvider.Companion.setIndexDocuments(isEnabled, applicationContext);
                // Refreshes at once so the summary switches between the enabled and disabled text.
                updateFtsStats();
                getAnalyticsEvents().sendSettingsAnalyticsEvent(key, String.valueOf(isEnabled));
            }
        }
    }

    private void updateIndexingPreference() {
        if (applicationContext == null) return;

        // The provider is the source of truth. The switch is set directly as well, because the
        // preference edit alone does not redraw it.
        final boolean isIndexDocuments = FTSContentProvider.Companion.isIndexingDocuments(applicationContext);
        final SharedPreferences sharedPreferences = getPreferenceManager().getSharedPreferences();
        if (sharedPreferences != null) {
            final SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(getString(R.string.pref_key_fts_indexing_enabled), isIndexDocuments);
            editor.apply();
        }
        final SwitchPreferenceCompat indexingSwitch = findPreference(getString(R.string.pref_key_fts_indexing_enabled));
        if (indexingSwitch != null) {
            indexingSwitch.setChecked(isIndexDocuments);
        }
    }

    private void registerListeners() {
        final Context context = requireContext();
        PreferenceManager.getDefaultSharedPreferences(context).registerOnSharedPreferenceChangeListener(this);

        if (applicationContext != null) {
            final ContentResolver contentResolver = applicationContext.getContentResolver();
            if (contentResolver != null) {
                // false means only this exact status URI is observed, not URIs beneath it.
                contentResolver.registerContentObserver(FTSContentProvider.Companion.getIndexingStatusUri(applicationContext), false, ftsObserver);
            }
        }
    }

    /**
     * Package-private so FtsContentObserver can call it. It touches views and preferences, so
     * callers run it on the main thread.
     */
    void updateFtsStats() {
        // Observer callbacks can arrive after the fragment is detached. It returns early then,
        // since requireContext would throw.
        if (!isAdded()) return;

        final SharedPreferences preferences = getPreferenceManager().getSharedPreferences();
        // If indexing is disabled, or no preference store exists, any pending subscription is
        // cancelled and the fixed disabled summary is shown.
        if (preferences == null || !preferences.getBoolean(requireContext().getString(R.string.pref_key_fts_indexing_enabled), true)) {
            if (ftsStatisticsDisposable != null) {
                ftsStatisticsDisposable.dispose();
                ftsStatisticsDisposable = null;
            }
            final String prefFtsIndexingEnabledKey = (applicationContext == null ? null : applicationContext.getString(R.string.pref_key_fts_indexing_enabled));

            // Throws NullPointerException if applicationContext is null at this point.
            Preference preference = Objects.requireNonNull(findPreference(Objects.requireNonNull(prefFtsIndexingEnabledKey)));
            preference.setSummary(getStatusSearchDisabled());
            return;
        }

        final String searchEnabledPreferenceKey = requireActivity().getString(R.string.pref_key_fts_indexing_enabled);
        Preference preference = findPreference(searchEnabledPreferenceKey);
        if (preference != null) {
            // Shows the last cached summary first. When nothing is cached it falls back to the
            // zero summary: 0 of 0 documents and a 0-byte index.
            String indexingStatus = (preferences == null) ? null : preferences.getString(applicationContext == null ? null : applicationContext.getString(R.string.pref_key_indexing_status), getStatusSearchEnabled(0, 0, 0));
            preference.setSummary(indexingStatus);
        }

        // Subscribes only when no subscription is pending, so repeated observer notifications
        // don't start extra subscriptions.
        if (ftsStatisticsDisposable == null) {
            ftsStatisticsDisposable = getFtsManager().getIndexingStatus().map(Functions.identity())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(indexingStatus -> {
                        String finalStatMessage = null;
                        int documentsIndexed = indexingStatus.component1();
                        // The total adds component2 to the indexed count: 3 indexed plus 2 gives
                        // "3 of 5".
                        int totalDocumentsCount = documentsIndexed + indexingStatus.component2();

                        if (applicationContext != null) {
                            // The index size is the byte length of the library file, which is 0 if
                            // the file does not exist.
                            File libraryFileSize = FTSContentProvider.Companion.getLibraryFile(applicationContext);
                            finalStatMessage = getStatusSearchEnabled(documentsIndexed, totalDocumentsCount, libraryFileSize.length());
                        }

                        Preference fetchedPreference = findPreference(searchEnabledPreferenceKey);
                        Objects.requireNonNull(fetchedPreference).setSummary(finalStatMessage);

                        final SharedPreferences sharedPreferences = getPreferenceManager().getSharedPreferences();
                        if (sharedPreferences != null) {
                            final SharedPreferences.Editor editor = sharedPreferences.edit();
                            // Caches the rendered summary so the next updateFtsStats call can show
                            // it at once.
                            editor.putString(applicationContext == null ? null : applicationContext.getString(R.string.pref_key_indexing_status), finalStatMessage);
                            editor.apply();
                        }

                        // Marks this subscription finished after its emission, so a later
                        // updateFtsStats call can start a new one.
                        ftsStatisticsDisposable = null;
                    }, Functions.ON_ERROR_MISSING);
        }
    }

    private void unregisterListeners() {
        // Needs the fragment to still be attached, because requireContext throws otherwise. This
        // is why onStop calls it before super.onStop.
        final Context context = requireContext();
        PreferenceManager.getDefaultSharedPreferences(context).unregisterOnSharedPreferenceChangeListener(this);

        if (applicationContext != null) {
            final ContentResolver contentResolver = applicationContext.getContentResolver();
            if (contentResolver != null) {
                contentResolver.unregisterContentObserver(ftsObserver);
            }
        }
    }

    /**
     * A public no-argument constructor is needed so the framework can recreate the fragment after
     * a configuration change or process death.
     */
    public SearchSettingsFragment() { }
}
