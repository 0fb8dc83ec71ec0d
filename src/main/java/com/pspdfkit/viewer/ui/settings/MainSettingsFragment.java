/*
 * Builds the top-level settings screen from preference_screen_main and attaches a click action to
 * each entry: six keys open SubSettingsActivity at a numbered screen, and the logo opens a web
 * page. PreferenceFragmentCompat calls onCreatePreferences from its onCreate, so initPreferences
 * runs after super.onCreate and can find the entries. A lazily injected ProBannerPresenter is
 * bound to the pro banner preference from onStart until onStop.
 */
package com.pspdfkit.viewer.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.preference.Preference;

import com.pspdfkit.viewer.shared.R;
import com.pspdfkit.viewer.ui.settings.banner.ProBannerPreference;
import com.pspdfkit.viewer.ui.settings.banner.ProBannerPresenter;

import java.util.Objects;

import androidx.preference.PreferenceFragmentCompat;
import kotlin.jvm.internal.Intrinsics;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Lazy;

/**
 * Fragment showing the main settings screen.
 */
public final class MainSettingsFragment
extends PreferenceFragmentCompat {

    public static final int $stable = 8;
    /**
     * This is the target of the VIEW intent that a click on the logo preference fires.
     */
    private final String nutrientUrl = "https://vendor.example";
    /**
     * The first getValue runs the inject initializer, and SYNCHRONIZED makes concurrent first
     * calls share a single lookup.
     */
    private final Lazy proBannerPresenterDelegate;
    /**
     * This is assigned in initPreferences during onCreate, and onStart throws if it is still
     * unset.
     */
    private ProBannerPreference proBannerPreference;

    public MainSettingsFragment() {
        MainSettingsFragment$special$$inlined$inject$default$1 initializer = new MainSettingsFragment$special$$inlined$inject$default$1(this, null, null);
        this.proBannerPresenterDelegate = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, initializer);
    }

    // Entry points used by the preference click listeners.
    public static boolean handleSubmenuClick(MainSettingsFragment fragment, int screenId, Preference preference) {
        return openSubmenu(fragment, screenId, preference);
    }

    public static boolean handleLogoClick(MainSettingsFragment fragment, Preference preference) {
        return openNutrientUrl(fragment, preference);
    }

    private final ProBannerPresenter getProBannerPresenter() {
        return (ProBannerPresenter)this.proBannerPresenterDelegate.getValue();
    }

    private final void initPreferences() {
        // findPreference returns null when the key is absent from the inflated screen;
        // requireNonNull then fails with an NPE, and the cast fails if the entry is not a
        // ProBannerPreference.
        Preference preference = this.findPreference(this.getString(R.string.pref_key_pro_banner));
        Objects.requireNonNull(preference);
        this.proBannerPreference = (ProBannerPreference)preference;
        // The second argument becomes the START_WITH_SCREEN_INTENT_EXTRA value. For example, a
        // click on the search entry starts SubSettingsActivity with 3.
        this.initSubmenuPreference(R.string.pref_key_reading_and_annotations, 1);
        this.initSubmenuPreference(R.string.pref_key_presentation, 2);
        this.initSubmenuPreference(R.string.pref_key_search, 3);
        this.initSubmenuPreference(R.string.pref_key_help, 5);
        this.initSubmenuPreference(R.string.pref_key_instant, 6);
        this.initSubmenuPreference(R.string.pref_key_about, 7);
        Preference logoPreference = this.findPreference(this.getString(R.string.pref_key_nutrient_logo));
        Objects.requireNonNull(logoPreference);
        logoPreference.setOnPreferenceClickListener(p -> handleLogoClick(this, p));
    }

    private static final boolean openNutrientUrl(MainSettingsFragment mainSettingsFragment, Preference preference) {
        Objects.requireNonNull(preference);
        // Returning true reports the click as handled. startActivity throws
        // ActivityNotFoundException if no app can view the URI.
        mainSettingsFragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(mainSettingsFragment.nutrientUrl)));
        return true;
    }

    private final void initSubmenuPreference(int preferenceId, int screenId) {
        Preference preference = this.findPreference(this.getString(preferenceId));
        Objects.requireNonNull(preference);
        preference.setOnPreferenceClickListener(p -> handleSubmenuClick(this, screenId, p));
    }

    private static final boolean openSubmenu(MainSettingsFragment mainSettingsFragment, int screenId, Preference preference) {
        Objects.requireNonNull(preference);
        Intent intent = new Intent(mainSettingsFragment.getContext(), SubSettingsActivity.class);
        intent.putExtra("START_WITH_SCREEN_INTENT_EXTRA", screenId);
        mainSettingsFragment.startActivity(intent);
        // The transition override must follow startActivity to apply to that launch. It is skipped
        // when the fragment has no activity.
        Activity activity = mainSettingsFragment.getActivity();
        int enterAnimation = R.anim.activity_open_enter;
        int exitAnimation = R.anim.activity_open_exit;
        if (activity != null) {
            activity.overridePendingTransition(enterAnimation, exitAnimation);
        }
        return true;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // This has to follow super.onCreate, because that call inflates the preferences this
        // method looks up.
        this.initPreferences();
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        this.addPreferencesFromResource(com.pspdfkit.viewer.R.xml.preference_screen_main);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The activity title is set again on every resume, so it is restored when the user comes
        // back from a sub-screen.
        this.requireActivity().setTitle(this.getResources().getString(R.string.action_settings));
    }

    @Override
    public void onStart() {
        super.onStart();
        ProBannerPresenter proBannerPresenter = this.getProBannerPresenter();
        ProBannerPreference proBannerPreference = this.proBannerPreference;
        // This reproduces lateinit behaviour: reading the field before it is assigned throws
        // UninitializedPropertyAccessException.
        if (proBannerPreference == null) {
            Intrinsics.throwUninitializedPropertyAccessException("proBannerPreference");
            throw null;
        }
        proBannerPresenter.start(proBannerPreference);
    }

    @Override
    public void onStop() {
        // The presenter is stopped before super.onStop, which mirrors onStart, where it starts
        // after super.onStart.
        this.getProBannerPresenter().stop();
        super.onStop();
    }
}
