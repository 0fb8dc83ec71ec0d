/*
 * Shows the presentation settings, locks or unlocks four entries depending on whether the
 * advanced-settings feature is available, and reports changes to selected keys as analytics
 * events. After super.onCreate inflates preference_screen_presentation, onCreate caches the
 * application context and looks up the four preferences, binding summaries for three of them. From
 * onStart until onStop the fragment listens to the default shared preferences and holds an Rx
 * subscription to feature availability; each emission arrives on the "ui" scheduler and switches
 * the four entries between the free and pro look. The analytics sender, the feature interactor and
 * the scheduler are each resolved through Koin on first use.
 */
package com.pspdfkit.viewer.ui.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import com.pspdfkit.viewer.analytics.AnalyticsEvents;
import com.pspdfkit.viewer.feature.Feature;
import com.pspdfkit.viewer.feature.FeatureAvailability;
import com.pspdfkit.viewer.feature.FeatureInteractor;
import com.pspdfkit.viewer.shared.R;
import com.pspdfkit.viewer.utils.preferences.PreferenceUtilsKtKt;

import java.util.Objects;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceFragmentCompat;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.functions.Functions;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Lazy;
import org.koin.core.qualifier.StringQualifier;
import androidx.preference.PreferenceManager;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.functions.Consumer;

/**
 * Preference fragment that changes the presentations settings.
 */
public final class PresentationSettingsFragment
extends PreferenceFragmentCompat
implements SharedPreferences.OnSharedPreferenceChangeListener {

    public static final int $stable = 8;
    /**
     * Each Lazy field is created in the constructor and resolves its dependency only on the first
     * getValue.
     */
    private final Lazy analyticsEventsDelegate;
    /**
     * This is set in onCreate from the host activity and stays null if there is none.
     * onSharedPreferenceChanged uses it to turn key resource ids into strings.
     */
    private Context applicationContext;
    private final Lazy featureInteractorDelegate;
    /**
     * It is created in onStart and disposed in onStop, and each onStart replaces it with a new
     * subscription.
     */
    private Disposable featureInteractorDisposable;
    /**
     * The four preference fields are assigned in initListPreferences. Every later read checks for
     * null and throws UninitializedPropertyAccessException naming the field if it was never set.
     */
    private Preference filenameAsTitlePreference;
    private Preference pageFitPreference;
    private Preference thumbnailBarPreference;
    private Preference userInterfaceModePreference;
    private final Lazy uiSchedulerDelegate;

    public PresentationSettingsFragment() {
        PresentationAnalyticsEventsProvider analyticsInitializer = new PresentationAnalyticsEventsProvider(this, null, null);
        LazyThreadSafetyMode mode = LazyThreadSafetyMode.SYNCHRONIZED;
        this.analyticsEventsDelegate = LazyKt.lazy(mode, analyticsInitializer);
        this.featureInteractorDelegate = LazyKt.lazy(mode, new PresentationSettingsFragment$special$$inlined$inject$default$2(this, null, null));
        // The "ui" qualifier selects the named Scheduler binding instead of the default one.
        StringQualifier uiQualifier = new StringQualifier("ui");
        this.uiSchedulerDelegate = LazyKt.lazy(mode, new PresentationSchedulerProvider(this, uiQualifier, null));
    }

    private final AnalyticsEvents getAnalyticsEvents() {
        return (AnalyticsEvents)this.analyticsEventsDelegate.getValue();
    }

    private final FeatureInteractor getFeatureInteractor() {
        return (FeatureInteractor)this.featureInteractorDelegate.getValue();
    }

    private final Scheduler getUiScheduler() {
        return (Scheduler)this.uiSchedulerDelegate.getValue();
    }

    private final void initListPreferences() {
        // Each lookup fails with an NPE from requireNonNull if its key is absent, so this must run
        // after the preferences are added.
        Preference preference = this.findPreference(this.getString(R.string.pref_key_use_filename_as_title));
        Objects.requireNonNull(preference);
        this.filenameAsTitlePreference = preference;
        Preference pageFitPreference = this.findPreference(this.getString(R.string.pref_key_page_fit));
        Objects.requireNonNull(pageFitPreference);
        this.pageFitPreference = pageFitPreference;
        Preference userInterfaceModePreference = this.findPreference(this.getString(R.string.pref_key_user_interface_view_mode));
        Objects.requireNonNull(userInterfaceModePreference);
        this.userInterfaceModePreference = userInterfaceModePreference;
        Preference thumbnailBarPreference = this.findPreference(this.getString(R.string.pref_key_thumbnail_bar_mode));
        Objects.requireNonNull(thumbnailBarPreference);
        this.thumbnailBarPreference = thumbnailBarPreference;
        // Only page fit, user interface mode and thumbnail bar have summaries bound, each to its
        // own pair of entries and values arrays. The filename-as-title entry is not bound.
        preference = this.pageFitPreference;
        if (preference != null) {
            PreferenceUtilsKtKt.bindPreferenceSummaryToValue(preference, R.array.page_fit_entries, R.array.page_fit_values);
            preference = this.userInterfaceModePreference;
            if (preference != null) {
                PreferenceUtilsKtKt.bindPreferenceSummaryToValue(preference, R.array.user_interface_view_mode_entries, R.array.user_interface_view_mode_values);
                preference = this.thumbnailBarPreference;
                if (preference != null) {
                    PreferenceUtilsKtKt.bindPreferenceSummaryToValue(preference, R.array.thumbnail_bar_mode_entries, R.array.thumbnail_bar_mode_values);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("thumbnailBarPreference");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("userInterfaceModePreference");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("pageFitPreference");
        throw null;
    }

    private final void registerListeners() {
        PreferenceManager.getDefaultSharedPreferences(this.requireContext()).registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Disables the four gated entries and then gives each one the pro badge drawable. All four are
     * disabled before any icon is set.
     */
    private final void showForFree() {
        Preference preference = this.filenameAsTitlePreference;
        Preference preference2 = null;
        if (preference != null) {
            preference.setEnabled(false);
            preference = this.pageFitPreference;
            if (preference != null) {
                preference.setEnabled(false);
                preference = this.thumbnailBarPreference;
                if (preference != null) {
                    preference.setEnabled(false);
                    preference = this.userInterfaceModePreference;
                    if (preference != null) {
                        preference.setEnabled(false);
                        Context context = this.getContext();
                        // Without an attached context the drawable cannot be loaded, so the
                        // entries stay disabled but get no badge.
                        if (context != null) {
                            // A single Drawable instance is shared by all four preferences.
                            Drawable drawable = ContextCompat.getDrawable(context, com.pspdfkit.viewer.R.drawable.pro_badge_with_text);
                            preference = this.filenameAsTitlePreference;
                            if (preference != null) {
                                preference.setIcon(drawable);
                                preference = this.pageFitPreference;
                                if (preference != null) {
                                    preference.setIcon(drawable);
                                    preference = this.thumbnailBarPreference;
                                    if (preference != null) {
                                        preference.setIcon(drawable);
                                        preference2 = this.userInterfaceModePreference;
                                        if (preference2 != null) {
                                            preference2.setIcon(drawable);
                                            return;
                                        }
                                        Intrinsics.throwUninitializedPropertyAccessException("userInterfaceModePreference");
                                        throw null;
                                    }
                                    Intrinsics.throwUninitializedPropertyAccessException("thumbnailBarPreference");
                                    throw null;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("pageFitPreference");
                                throw null;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("filenameAsTitlePreference");
                            throw null;
                        }
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("userInterfaceModePreference");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("thumbnailBarPreference");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("pageFitPreference");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("filenameAsTitlePreference");
        throw null;
    }

    /**
     * Reverses showForFree by enabling the four entries and clearing their icons with null. This
     * works whether or not a badge was ever set.
     */
    private final void showForPro() {
        Preference object = this.filenameAsTitlePreference;
        Preference preference = null;
        if (object != null) {
            object.setEnabled(true);
            object = this.pageFitPreference;
            if (object != null) {
                object.setEnabled(true);
                object = this.thumbnailBarPreference;
                if (object != null) {
                    object.setEnabled(true);
                    object = this.userInterfaceModePreference;
                    if (object != null) {
                        object.setEnabled(true);
                        object = this.filenameAsTitlePreference;
                        if (object != null) {
                            object.setIcon(null);
                            object = this.pageFitPreference;
                            if (object != null) {
                                object.setIcon(null);
                                object = this.thumbnailBarPreference;
                                if (object != null) {
                                    object.setIcon(null);
                                    preference = this.userInterfaceModePreference;
                                    if (preference != null) {
                                        preference.setIcon(null);
                                        return;
                                    }
                                    Intrinsics.throwUninitializedPropertyAccessException("userInterfaceModePreference");
                                    throw null;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("thumbnailBarPreference");
                                throw null;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("pageFitPreference");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("filenameAsTitlePreference");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("userInterfaceModePreference");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("thumbnailBarPreference");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("pageFitPreference");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("filenameAsTitlePreference");
        throw null;
    }

    private final void subscribeAdvancedSettingsAvailability() {
        // observeOn moves each availability emission to the "ui" scheduler before the handlers
        // change the preferences. The Disposable is kept so onStop can end the stream.
        this.featureInteractorDisposable = this.getFeatureInteractor().getFeatureAvailability(Feature.ADVANCED_SETTINGS).observeOn(this.getUiScheduler()).subscribe(new Consumer(){

            public final void accept(FeatureAvailability availability) {
                Objects.requireNonNull(availability);
                PresentationSettingsFragment fragment = PresentationSettingsFragment.this;
                // Only UNLOCKED leads to the pro state; any other availability value falls through
                // to showForFree.
                if (availability == FeatureAvailability.UNLOCKED) {
                    fragment.showForPro();
                    return;
                }
                fragment.showForFree();
            }

            @Override
            public void accept(Object object) {
                accept((FeatureAvailability) object);
            }
        }, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION);
    }

    private final void unregisterListeners() {
        PreferenceManager.getDefaultSharedPreferences(this.requireContext()).unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        FragmentActivity fragmentActivity = this.getActivity();
        // The field is cleared first so that a fragment with no activity leaves it null instead of
        // keeping an older context.
        this.applicationContext = null;
        if (fragmentActivity != null) {
            this.applicationContext = fragmentActivity.getApplicationContext();
        }
        // This must follow super.onCreate, because the preferences it looks up are inflated there.
        this.initListPreferences();
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        // rootKey is ignored, and the whole XML screen is always added.
        this.addPreferencesFromResource(com.pspdfkit.viewer.R.xml.preference_screen_presentation);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set again on every resume, so it comes back after another screen has
        // changed it.
        this.requireActivity().setTitle(this.getResources().getString(R.string.presentation));
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The listener receives every key in the default shared preferences file, so the key is
        // matched against known keys one at a time and any other key is ignored. A null key or
        // null preferences sends nothing.
        if (!(sharedPreferences == null || key == null)) {
            Context context = this.applicationContext;
            // When applicationContext is null, every preferenceKey is null, key.equals(null) is
            // false, and no event is sent.
            String preferenceKey = context != null ? context.getString(R.string.pref_key_enable_document_tabs) : null;
            if (key.equals(preferenceKey)) {
                // Boolean settings are sent as "true" or "false". They are read with a default of
                // true, so a missing value reports "true".
                this.getAnalyticsEvents().sendSettingsAnalyticsEvent(key, String.valueOf(sharedPreferences.getBoolean(key, true)));
            } else {
                context = this.applicationContext;
                preferenceKey = context != null ? context.getString(R.string.pref_key_use_filename_as_title) : null;
                if (key.equals(preferenceKey)) {
                    this.getAnalyticsEvents().sendSettingsAnalyticsEvent(key, String.valueOf(sharedPreferences.getBoolean(key, true)));
                } else {
                    context = this.applicationContext;
                    preferenceKey = context != null ? context.getString(R.string.pref_key_page_fit) : null;
                    if (key.equals(preferenceKey)) {
                        AnalyticsEvents analyticsEvents = this.getAnalyticsEvents();
                        // List settings are sent as their stored string, and a missing or null
                        // value is sent as an empty string. For example, storing value v under the
                        // page-fit key sends the event (key, v).
                        String value = sharedPreferences.getString(key, "");
                        analyticsEvents.sendSettingsAnalyticsEvent(key, value != null ? value : "");
                    } else {
                        context = this.applicationContext;
                        preferenceKey = context != null ? context.getString(R.string.pref_key_user_interface_view_mode) : null;
                        if (key.equals(preferenceKey)) {
                            AnalyticsEvents analyticsEvents = this.getAnalyticsEvents();
                            String value = sharedPreferences.getString(key, "");
                            analyticsEvents.sendSettingsAnalyticsEvent(key, value != null ? value : "");
                        } else {
                            context = this.applicationContext;
                            preferenceKey = context != null ? context.getString(R.string.pref_key_thumbnail_bar_mode) : null;
                            if (key.equals(preferenceKey)) {
                                AnalyticsEvents analyticsEvents = this.getAnalyticsEvents();
                                String value = sharedPreferences.getString(key, "");
                                analyticsEvents.sendSettingsAnalyticsEvent(key, value != null ? value : "");
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is registered before the subscription starts, and both are undone in
        // onStop.
        this.registerListeners();
        this.subscribeAdvancedSettingsAvailability();
    }

    @Override
    public void onStop() {
        // Teardown runs before super.onStop, in the reverse order of onStart, so no change or
        // availability handler touches the preferences while the fragment is stopped. The null
        // check covers a subscription that was never made.
        this.unregisterListeners();
        Disposable disposable = this.featureInteractorDisposable;
        if (disposable != null) {
            disposable.dispose();
        }
        super.onStop();
    }

}
