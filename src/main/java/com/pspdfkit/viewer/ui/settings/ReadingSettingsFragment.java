/*
 * Shows the reading and annotation preference screen. It keeps the annotation author name in step
 * with PSPDFKit's annotation-creator setting in both directions and reports changes to four paging
 * and navigation switches to analytics. onCreate copies the stored creator into the author field
 * and caches three switches. Each onStart syncs the author again, starts listening to the default
 * shared preferences and re-enables the switches. onStop stops that listening, so changes are only
 * handled while the screen is started.
 */
package com.pspdfkit.viewer.ui.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;

import com.pspdfkit.preferences.PSPDFKitPreferences;
import com.pspdfkit.viewer.analytics.AnalyticsEvents;
import com.pspdfkit.viewer.shared.R;
import com.pspdfkit.viewer.utils.preferences.PreferenceUtilsKtKt;

import java.util.Objects;

import io.reactivex.rxjava3.disposables.Disposable;
import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;
import kotlin.LazyKt;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import kotlin.text.StringsKt;

public final class ReadingSettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Set in initPreferences and reset on each onStart by setupOptions. The requireNonNull calls
     * there mean the XML must define each of these keys.
     */
    private Preference firstPageAlwaysSinglePreference;
    private Preference forwardBackwardNavigationPreference;
    private Preference deviceVolumeButtonsNavigationPreference;

    /**
     * Taken once in onCreate and null if there was no activity then. A null here silently turns
     * off author syncing and the matching of analytics keys.
     */
    private Context applicationContext;
    /**
     * Resolved from Koin on first use, under a lock, so changes to untracked keys never trigger
     * the lookup.
     */
    private final Lazy<AnalyticsEvents> analyticsEventsLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new ReadingAnalyticsEventsProvider(this, null, null));
    private AnalyticsEvents getAnalyticsEvents() { return analyticsEventsLazy.getValue(); }

    private Disposable featureInteractorDisposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Context activity = getActivity();
        applicationContext = ((activity == null) ? null : activity.getApplicationContext());

        // Both calls rely on super.onCreate having already inflated the XML through
        // onCreatePreferences, or findPreference would return null.
        updateAuthorPreference();
        initPreferences();
    }

    @Override
    public void onCreatePreferences(final Bundle savedInstanceState, final String rootKey) {
        // Called by PreferenceFragmentCompat during super.onCreate. rootKey is ignored, so the
        // whole screen is always inflated.
        addPreferencesFromResource(com.pspdfkit.viewer.R.xml.preference_screen_reading);
    }

    @Override
    public void onResume() {
        super.onResume();
        requireActivity().setTitle(getResources().getString(R.string.reading_and_annotations));
    }

    /**
     * Updates the author preference with PSPDFKit's annotation creator, if present.
     */
    private void updateAuthorPreference() {
        // Without an application context PSPDFKit's store can't be read, so the stored name stays
        // as it is.
        if (applicationContext == null) return;
        String pspdfKitAuthor = PSPDFKitPreferences.get(applicationContext).getAnnotationCreator(null);

        // A blank or missing creator leaves the local value untouched.
        if (pspdfKitAuthor != null && !StringsKt.isBlank(pspdfKitAuthor)) {
            SharedPreferences sharedPreferences = getPreferenceManager().getSharedPreferences();
            if (sharedPreferences != null) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(getString(R.string.pref_key_creator_name), pspdfKitAuthor);
                editor.apply();
            }

            // The widget is set directly because editing SharedPreferences does not refresh an
            // EditTextPreference that is already bound.
            Preference preference = findPreference(getString(R.string.pref_key_creator_name));
            if (preference instanceof EditTextPreference) {
                EditTextPreference editTextPreference = (EditTextPreference) preference;
                editTextPreference.setSummary(pspdfKitAuthor);
                editTextPreference.setText(pspdfKitAuthor);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Synced on each start, so a creator name changed elsewhere while this screen was stopped
        // is picked up.
        updateAuthorPreference();
        registerListeners();
        setupOptions();
    }

    @Override
    public void onStop() {
        // Unregisters before super.onStop while the fragment is still attached, because
        // unregisterListeners calls requireContext.
        unregisterListeners();

        if (featureInteractorDisposable != null) {
            featureInteractorDisposable.dispose();
        }

        super.onStop();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Android passes a null key when the preferences are cleared, and such events are ignored.
        if (sharedPreferences == null || key == null) {
            return;
        }

        // Every key comparison is false when applicationContext is null, since equals(null)
        // returns false, so nothing is synced or reported then.
        if (key.equals(applicationContext == null ? null : applicationContext.getString(R.string.pref_key_creator_name))) {
            final String authorName = sharedPreferences.getString(key, null);
            if (applicationContext != null) {
                if (authorName != null && !StringsKt.isBlank(authorName)) {
                    PSPDFKitPreferences.get(applicationContext).setAnnotationCreator(sharedPreferences.getString(key, null));
                } else {
                    // A blank or removed name resets PSPDFKit's creator rather than storing
                    // whitespace. For example, "" resets it and "Reviewer" is stored.
                    PSPDFKitPreferences.get(applicationContext).resetAnnotationCreator();
                }
            }
        } else if (key.equals(applicationContext == null ? null : applicationContext.getString(R.string.pref_key_first_page_always_single_enabled)) ||
                key.equals(applicationContext == null ? null : applicationContext.getString(R.string.pref_key_remember_last_viewed_page)) ||
                key.equals(applicationContext == null ? null : applicationContext.getString(R.string.pref_key_navigation_enabled)) ||
                key.equals(applicationContext == null ? null : applicationContext.getString(R.string.pref_key_volume_buttons_navigation_enabled))) {

            // Sends the new state as the string "true" or "false". A key missing from the file
            // reads as true.
            getAnalyticsEvents().sendSettingsAnalyticsEvent(key, String.valueOf(sharedPreferences.getBoolean(key, true)));
        }
    }

    /**
     * Caches the three switches and sets up the author field. A missing key fails fast with
     * NullPointerException during onCreate.
     */
    private void initPreferences() {
        firstPageAlwaysSinglePreference = Objects.requireNonNull(findPreference(getString(R.string.pref_key_first_page_always_single_enabled)));
        forwardBackwardNavigationPreference = Objects.requireNonNull(findPreference(getString(R.string.pref_key_navigation_enabled)));
        deviceVolumeButtonsNavigationPreference = Objects.requireNonNull(findPreference(getString(R.string.pref_key_volume_buttons_navigation_enabled)));

        Preference authorNamePreference = findPreference(getString(R.string.pref_key_creator_name));
        // Throws ClassCastException if the XML declares the author key as some other preference
        // type.
        EditTextPreference editTextPreference = (EditTextPreference) Objects.requireNonNull(authorNamePreference);
        // Runs each time the edit dialog binds its EditText, so opening the dialog preselects the
        // current name.
        editTextPreference.setOnBindEditTextListener(ReadingSettingsFragment::selectTextIfNotBlank);

        PreferenceUtilsKtKt.bindPreferenceSummaryToValue(editTextPreference);
    }

    /**
     * Forces all three switches enabled and without icons on every start, undoing any disabled
     * state or icon set on them.
     */
    private void setupOptions() {
        firstPageAlwaysSinglePreference.setEnabled(true);
        forwardBackwardNavigationPreference.setEnabled(true);
        deviceVolumeButtonsNavigationPreference.setEnabled(true);

        firstPageAlwaysSinglePreference.setIcon(null);
        forwardBackwardNavigationPreference.setIcon(null);
        deviceVolumeButtonsNavigationPreference.setIcon(null);
    }

    private void registerListeners() {
        final Context context = requireContext();
        // Listens on the default shared preferences file; keys written to any other file never
        // reach onSharedPreferenceChanged.
        PreferenceManager.getDefaultSharedPreferences(context).registerOnSharedPreferenceChangeListener(this);
    }

    private void unregisterListeners() {
        final Context context = requireContext();
        PreferenceManager.getDefaultSharedPreferences(context).unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Selects the existing text in the EditText.
     *
     * @param editText The edit text to select.
     */
    private static void selectTextIfNotBlank(final EditText editText) {
        Objects.requireNonNull(editText);
        if (editText.getText() != null && !StringsKt.isBlank(editText.getText())) {
            // Selecting from 0 to the length highlights the whole text, for example 0..8 for
            // "Reviewer". Blank text is left unselected.
            editText.setSelection(0, editText.getText().length());
        }
    }

    /**
     * A public no-argument constructor is needed so the framework can recreate the fragment after
     * a configuration change or process death.
     */
    public ReadingSettingsFragment() { }
}
