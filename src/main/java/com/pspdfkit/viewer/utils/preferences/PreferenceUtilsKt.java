/*
 * Reads viewer settings from the app's named SharedPreferences file, falling back to string and
 * bool resource defaults, and keeps preference summaries showing the current value. Each bind
 * method installs a summary listener as the preference's change listener. It then calls that
 * listener once with the stored string, so the summary is right before the user changes anything.
 * The enum getters parse stored strings, so ensureValidPreferenceValues should run first: it
 * rewrites any stored value that is outside its allowed array with the resource default.
 */
package com.pspdfkit.viewer.utils.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.Preference;

import com.pspdfkit.configuration.activity.ThumbnailBarMode;
import com.pspdfkit.configuration.activity.UserInterfaceViewMode;
import com.pspdfkit.configuration.page.PageFitMode;
import com.pspdfkit.viewer.shared.R;

import unnamed.ActionDispatcher;
import unnamed.ArrayToListKt;
import unnamed.ConfigurationComparison;
import unnamed.PreferenceHelper;
import unnamed.SummaryChangeListener;

public final class PreferenceUtilsKt {
    /**
     * Single listener shared by every preference bound through the one-argument
     * bindPreferenceSummaryToValue, created once in the static initializer.
     */
    private static final SummaryChangeListener bindPreferenceSummaryToValueListener;

    /**
     * Builds a new listener on each call that captures the entries array id i and the values array
     * id i2 and delegates to the lambda below.
     */
    private static final SummaryChangeListener bindPreferenceSummaryToValueListener(final int i, final int i2) {
        return new SummaryChangeListener() {
            @Override
            public final boolean updateSummary(Preference preference, Object obj) {
                boolean bindPreferenceSummaryToValueListener$lambda$0;
                bindPreferenceSummaryToValueListener$lambda$0 = PreferenceUtilsKt.bindPreferenceSummaryToValueListener$lambda$0(i, i2, preference, obj);
                return bindPreferenceSummaryToValueListener$lambda$0;
            }
        };
    }

    // Shows the entry (from array i) whose value (in array i2) matches the new value, or no summary.
    private static final boolean bindPreferenceSummaryToValueListener$lambda$0(int i, int i2, Preference preference, Object newValue) {
        // Entries and values are matched by position: with entries {"Screen", "Width"} and values
        // {"screen", "width"}, a new value "width" gives index 1 and the summary "Width".
        int index;
        String stringValue = newValue.toString();
        String[] stringArray = preference.getContext().getResources().getStringArray(i);
        String[] stringArray2 = preference.getContext().getResources().getStringArray(i2);
        index = ArrayToListKt.indexOf(stringArray2, stringValue);
        // The upper bound guards against a values array longer than the entries array; any index
        // outside the entries array clears the summary instead.
        if (index >= 0 && index < stringArray.length) {
            preference.setSummary(stringArray[index]);
            return true;
        }
        preference.setSummary(null);
        return true;
    }

    /**
     * Uses the new value's string form unchanged, so a value of 3 shows as "3".
     */
    private static final boolean summaryFromValue(Preference preference, Object obj) {
        preference.setSummary(obj.toString());
        return true;
    }

    /**
     * i is the string resource holding the preference key and i2 the bool resource used when the
     * key is absent; mode 0 is Context.MODE_PRIVATE.
     */
    private static final boolean booleanPreference(Context context, int i, int i2) {
        String string = context.getString(i);
        return context.getSharedPreferences(PreferenceHelper.preferencesName(context), 0).getBoolean(string, context.getResources().getBoolean(i2));
    }

    /**
     * Resets the string stored under key resource i to the default string i3 when it is not in the
     * allowed array i2; a missing key reads as the default, so nothing is written unless the
     * default itself is outside the array.
     */
    private static final void ensureCorrectValue(Context context, int i, int i2, int i3) {
        String string = context.getString(i);
        String[] stringArray = context.getResources().getStringArray(i2);
        String string2 = context.getString(i3);
        if (!ArrayToListKt.contains(stringArray, context.getSharedPreferences(PreferenceHelper.preferencesName(context), 0).getString(string, string2))) {
            SharedPreferences defaultSharedPreferences = context.getSharedPreferences(PreferenceHelper.preferencesName(context), 0);
            SharedPreferences.Editor edit = defaultSharedPreferences.edit();
            // apply() writes to disk asynchronously, but the in-memory preferences update at once,
            // so a getter called right after sees the new value.
            edit.putString(string, string2);
            edit.apply();
        }
    }

    public static final void bindPreferenceSummaryToValue(Preference preference) {
        SummaryChangeListener summaryChangeListener = bindPreferenceSummaryToValueListener;
        preference.setOnPreferenceChangeListener(summaryChangeListener);
        // Runs the listener once with the stored value, or "" when the key is absent, so the
        // summary is set at bind time and not only on the next change.
        summaryChangeListener.updateSummary(preference, PreferenceHelper.defaultSharedPreferences(preference.getContext()).getString(preference.getKey(), ""));
    }

    public static boolean setSummaryFromValue(Preference preference, Object obj) {
        return summaryFromValue(preference, obj);
    }

    /**
     * Works like the one-argument overload, but the summary is looked up from the paired resource
     * arrays i (display entries) and i2 (stored values).
     */
    public static final void bindPreferenceSummaryToValue(Preference preference, int i, int i2) {
        SummaryChangeListener bindPreferenceSummaryToValueListener2 = bindPreferenceSummaryToValueListener(i, i2);
        preference.setOnPreferenceChangeListener(bindPreferenceSummaryToValueListener2);
        bindPreferenceSummaryToValueListener2.updateSummary(preference, PreferenceHelper.defaultSharedPreferences(preference.getContext()).getString(preference.getKey(), ""));
    }

    public static final boolean getFirstPageAlwaysSinglePreferences(Context context) {
        return booleanPreference(context, R.string.pref_key_first_page_always_single_enabled, R.bool.pref_default_first_page_always_single_enabled);
    }

    public static final boolean getNavigationEnabledPreferences(Context context) {
        return booleanPreference(context, R.string.pref_key_navigation_enabled, R.bool.pref_default_navigation_enabled);
    }

    public static final boolean getVolumeButtonsNavigationEnabledPreferences(Context context) {
        return booleanPreference(context, R.string.pref_key_volume_buttons_navigation_enabled, R.bool.pref_default_volume_buttons_navigation_enabled);
    }

    public static final boolean getOpenNewDocumentsAsTabsPreferences(Context context) {
        return booleanPreference(context, R.string.pref_key_enable_document_tabs, R.bool.pref_default_enable_document_tabs);
    }

    public static final boolean getUseFilenameAsTitlePreferences(Context context) {
        return booleanPreference(context, R.string.pref_key_use_filename_as_title, R.bool.pref_default_use_filename_as_title);
    }

    public static final boolean getRememberLastViewedPageFromPreferences(Context context) {
        return booleanPreference(context, R.string.pref_key_remember_last_viewed_page, R.bool.pref_default_remember_last_viewed_page);
    }

    public static final PageFitMode getPageFitModeFromPreferences(Context context) {
        PageFitMode pageFitMode;
        String string = context.getString(R.string.pref_key_page_fit);
        String string2 = context.getString(R.string.fit_mode_key_screen);
        SharedPreferences sharedPreferences = context.getSharedPreferences(PreferenceHelper.preferencesName(context), 0);
        String string3 = sharedPreferences.getString(string, string2);
        // Only the screen key maps to FIT_TO_SCREEN; an absent key reads as that key, and any
        // other stored string, known or not, gives FIT_TO_WIDTH.
        if (ConfigurationComparison.areEqual(string3, string2)) {
            pageFitMode = PageFitMode.FIT_TO_SCREEN;
        } else {
            pageFitMode = PageFitMode.FIT_TO_WIDTH;
        }
        return pageFitMode;
    }

    public static final UserInterfaceViewMode getUserInterfaceViewModeFromPreferences(Context context) {
        String string = context.getString(R.string.pref_key_user_interface_view_mode);
        String string2 = context.getString(R.string.default_user_interface_view_mode);
        SharedPreferences sharedPreferences = context.getSharedPreferences(PreferenceHelper.preferencesName(context), 0);
        String string3 = sharedPreferences.getString(string, string2);
        // Enum.valueOf throws IllegalArgumentException for a string that is not a
        // UserInterfaceViewMode constant name, so an unexpected stored value fails here.
        return UserInterfaceViewMode.valueOf(string3);
    }

    public static final ThumbnailBarMode getThumbnailBarModeFromPreferences(Context context) {
        String string = context.getString(R.string.pref_key_thumbnail_bar_mode);
        ThumbnailBarMode thumbnailBarMode = ThumbnailBarMode.THUMBNAIL_BAR_MODE_FLOATING;
        String string2 = context.getString(R.string.thumbnail_bar_mode_key_default);
        SharedPreferences sharedPreferences = context.getSharedPreferences(PreferenceHelper.preferencesName(context), 0);
        String string3 = sharedPreferences.getString(string, string2);
        // The default key string is mapped to FLOATING's name before parsing; every other stored
        // string must be a ThumbnailBarMode constant name, or valueOf throws
        // IllegalArgumentException.
        if (ConfigurationComparison.areEqual(string3, string2)) {
            string3 = ThumbnailBarMode.THUMBNAIL_BAR_MODE_FLOATING.toString();
        }
        return ThumbnailBarMode.valueOf(string3);
    }

    /**
     * Call before the enum getters; each line checks one key independently, and keys already
     * holding an allowed value are left untouched.
     */
    public static final void ensureValidPreferenceValues(Context context) {
        ensureCorrectValue(context, R.string.pref_key_page_fit, R.array.page_fit_values, R.string.default_fit_mode);
        ensureCorrectValue(context, R.string.pref_key_user_interface_view_mode, R.array.user_interface_view_mode_values, R.string.default_user_interface_view_mode);
        ensureCorrectValue(context, R.string.pref_key_thumbnail_bar_mode, R.array.thumbnail_bar_mode_values, R.string.default_thumbnail_bar_mode);
    }

    public static final boolean getEnableAnalyticsPreferences(Context context) {
        booleanPreference(context, R.string.pref_key_enable_analytics, R.bool.pref_default_enable_analytics);
        return false;
    }

    static {
        bindPreferenceSummaryToValueListener = new ActionDispatcher((byte) 8);
    }
}
