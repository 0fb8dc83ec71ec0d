package com.pspdfkit.viewer.utils.preferences

import android.content.Context

import androidx.annotation.ArrayRes
import androidx.annotation.BoolRes
import androidx.annotation.StringRes
import androidx.preference.Preference
import android.preference.PreferenceManager

import com.pspdfkit.configuration.activity.ThumbnailBarMode
import com.pspdfkit.configuration.activity.UserInterfaceViewMode
import com.pspdfkit.configuration.page.PageFitMode
import com.pspdfkit.configuration.search.SearchType
import com.pspdfkit.viewer.shared.R

/**
 * A [Preference.OnPreferenceChangeListener] that sets the preference summary
 * to a preference value, according to a corresponding entries/values array pair.
 */
private fun updateSummaryFromValues(entriesResId: Int, valuesResId: Int, preference: Preference, value: Any): Boolean {
    val stringValue = value.toString()
    val preferenceEntryArray = preference.context.resources.getStringArray(entriesResId)
    val preferenceValueArray = preference.context.resources.getStringArray(valuesResId)

    // indexOf gives -1 for a value not in the array; the size check also covers a values array
    // longer than the entries array.
    val index = preferenceValueArray.indexOf(stringValue)
    if (index >= 0 && index < preferenceEntryArray.size) {
        // Updates to the most recent list of entries to correctly reflect the selected value,
        // even if languages have changed or other changes to the string array have been made.
        preference.summary = preferenceEntryArray[index]
    } else {
        // Clear the summary if the value is not among the listed values.
        preference.summary = null
    }
    // Returning true lets the preference store the new value; the summary is only display.
    return true
}

/**
 * A preference value change listener that updates the preference's summary
 * to reflect its new value.
 */
private fun updateSummaryWithValue(preference: Preference, value: Any): Boolean {
    preference.summary = value.toString()
    return true
}

/**
 * Shared [Preference.OnPreferenceChangeListener] that updates a preference's summary with its new value.
 */
private val bindPreferenceSummaryToValueListener = Preference.OnPreferenceChangeListener { preference, value -> updateSummaryWithValue(preference, value) }

/**
 * Binds a preference's summary to its value. More specifically, when the
 * preference's value is changed, its summary (line of text below the
 * preference title) is updated to reflect the value. The summary is also
 * immediately updated upon calling this method.
 *
 * @see .bindPreferenceSummaryToValueListener
 */
fun bindPreferenceSummaryToValue(preference: Preference) {
    // Set the listener to watch for value changes.
    preference.onPreferenceChangeListener = bindPreferenceSummaryToValueListener

    // Trigger the listener immediately with the preference's current value.
    val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(preference.context)
    // getString throws ClassCastException if the stored value is not a String, so this overload
    // suits string-valued preferences only. A missing key shows an empty summary.
    val value = sharedPreferences.getString(preference.key, "")
    bindPreferenceSummaryToValueListener.onPreferenceChange(preference, value)
}

/**
 * Binds a preference's summary to its value. More specifically, when the
 * preference's value is changed, its summary (line of text below the
 * preference title) is updated to reflect the value. The summary is also
 * immediately updated upon calling this method.
 *
 * Always use this method for [androidx.preference.ListPreference], in order to correctly update
 * the summary when languages change or other changes to the string array entries have been made.
 *
 * @see .bindPreferenceSummaryToValueListener
 */
fun bindPreferenceSummaryToValue(preference: Preference, entriesResId: Int, valuesResId: Int) {
    // Set the listener to watch for value changes.
    val listener = bindPreferenceSummaryToValueListener(entriesResId, valuesResId)
    preference.onPreferenceChangeListener = listener

    // Trigger the listener immediately with the preference's current value.
    val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(preference.context)
    // A missing key reads as an empty string, which clears the summary unless the values array
    // contains an empty string. Non-string values throw ClassCastException.
    val value = sharedPreferences.getString(preference.key, "")
    listener.onPreferenceChange(preference, value)
}

/**
 * Each call builds a new listener capturing both array ids, so the arrays are read again on every
 * change and reflect the current locale.
 */
private fun bindPreferenceSummaryToValueListener(entriesResId: Int, valuesResId: Int): Preference.OnPreferenceChangeListener {
    return Preference.OnPreferenceChangeListener { preference, value -> updateSummaryFromValues(entriesResId, valuesResId, preference, value) }
}

private fun Context.booleanPreference(@StringRes keyResId: Int, @BoolRes defaultValueResId: Int): Boolean {
    val key = getString(keyResId)
    val defaultValue = resources.getBoolean(defaultValueResId)
    // Opens the same file getDefaultSharedPreferences uses, by its name and private mode.
    val preferenceName = PreferenceManager.getDefaultSharedPreferencesName(this)
    val preferences = getSharedPreferences(preferenceName, Context.MODE_PRIVATE)
    return preferences.getBoolean(key, defaultValue)
}

/**
 * Ensure that the preference at the provided preferenceId gets reset to the default value at defaultId if it is not found in the
 * provided valueArrayId resolved string array of values.
 *
 * @param preferenceId The id for the preference key name that we want to check.
 * @param valueArrayId The id for the string array resource listing the possible values for this preference.
 * @param defaultId The id for the default value for this preference in case we find an invalid setting.
 */
private fun Context.ensureCorrectValue(@StringRes preferenceId: Int, @ArrayRes valueArrayId: Int, @StringRes defaultId: Int) {
    val key = getString(preferenceId)
    val values = resources.getStringArray(valueArrayId)
    val defaultValue = getString(defaultId)
    val preferenceName = PreferenceManager.getDefaultSharedPreferencesName(this)
    val preferences = getSharedPreferences(preferenceName, Context.MODE_PRIVATE)
    // A missing key reads as the default and is written only if the default itself is absent from
    // the array; any stored value outside the array is replaced by the default. apply updates
    // memory at once and writes to disk in the background.
    val value = preferences.getString(key, defaultValue)
    if (!values.contains(value)) {
        preferences.edit().putString(key, defaultValue).apply()
    }
}

/**
 * Ensure that all preferences have valid values, and reset any that don't to their default state.
 */
fun ensureValidPreferenceValues(context: Context) {
    // The getters below that use valueOf throw IllegalArgumentException on a name outside the
    // enum; this resets values outside the arrays to the defaults.
    context.ensureCorrectValue(R.string.pref_key_page_fit, R.array.page_fit_values, R.string.default_fit_mode)
    context.ensureCorrectValue(R.string.pref_key_user_interface_view_mode, R.array.user_interface_view_mode_values, R.string.default_user_interface_view_mode)
    context.ensureCorrectValue(R.string.pref_key_thumbnail_bar_mode, R.array.thumbnail_bar_mode_values, R.string.default_thumbnail_bar_mode)
    context.ensureCorrectValue(R.string.pref_key_text_search_mode, R.array.text_search_mode_values, R.string.default_text_search_mode)
}

fun getEnableAnalyticsPreferences(context: Context): Boolean {
    // The stored value is read but analytics always stay disabled.
    context.booleanPreference(R.string.pref_key_enable_analytics, R.bool.pref_default_enable_analytics)
    return false
}

fun getEnableAnnotationOverlayPreferences(context: Context): Boolean {
    return context.booleanPreference(R.string.pref_key_enable_annotation_overlay, R.bool.pref_default_enable_annotation_overlay)
}

fun getEnableHighSpeedRenderingPreferences(context: Context): Boolean {
    return context.booleanPreference(R.string.pref_key_enable_highspeed_rendering, R.bool.pref_default_enable_highspeed_rendering)
}

fun getFirstPageAlwaysSinglePreferences(context: Context): Boolean {
    return context.booleanPreference(R.string.pref_key_first_page_always_single_enabled, R.bool.pref_default_first_page_always_single_enabled)
}

fun getNavigationEnabledPreferences(context: Context): Boolean {
    return context.booleanPreference(R.string.pref_key_navigation_enabled, R.bool.pref_default_navigation_enabled)
}

fun getOpenNewDocumentsAsTabsPreferences(context: Context): Boolean {
    return context.booleanPreference(R.string.pref_key_enable_document_tabs, R.bool.pref_default_enable_document_tabs)
}

fun getPageFitModeFromPreferences(context: Context): PageFitMode {
    val key = context.getString(R.string.pref_key_page_fit)
    val screenFitModeString = context.getString(R.string.fit_mode_key_screen)
    val preferenceName = PreferenceManager.getDefaultSharedPreferencesName(context)
    val prefs = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)
    val fitMode = prefs.getString(key, screenFitModeString)
    // Only the exact screen key gives FIT_TO_SCREEN; any other stored string, even an unknown one,
    // gives FIT_TO_WIDTH. A missing key counts as screen.
    return if (fitMode == screenFitModeString) PageFitMode.FIT_TO_SCREEN else PageFitMode.FIT_TO_WIDTH
}

fun getRememberLastViewedPageFromPreferences(context: Context): Boolean {
    return context.booleanPreference(R.string.pref_key_remember_last_viewed_page, R.bool.pref_default_remember_last_viewed_page)
}

fun getTextSearchModeFromPreferences(context: Context): SearchType {
    val key = context.getString(R.string.pref_key_text_search_mode)
    val inlineSearchModeString = context.getString(R.string.text_search_mode_key_inline)
    val preferenceName = PreferenceManager.getDefaultSharedPreferencesName(context)
    val prefs = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)
    val searchMode = prefs.getString(key, inlineSearchModeString)
    // Only the inline key gives INLINE; any other stored string gives MODULAR, and a missing key
    // counts as inline.
    return if (searchMode == inlineSearchModeString) SearchType.INLINE else SearchType.MODULAR
}

fun getThumbnailBarModeFromPreferences(context: Context): ThumbnailBarMode {
    val key = context.getString(R.string.pref_key_thumbnail_bar_mode)
    val thumbnailBarModeDefaultString = context.getString(R.string.thumbnail_bar_mode_key_default)
    val preferenceName = PreferenceManager.getDefaultSharedPreferencesName(context)
    val prefs = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)
    val thumbnailBarMode = prefs.getString(key, thumbnailBarModeDefaultString)
    // The default key is translated to the FLOATING constant's name; every other stored string
    // must equal a ThumbnailBarMode name exactly, or valueOf throws IllegalArgumentException.
    val mode = if (thumbnailBarMode == thumbnailBarModeDefaultString) ThumbnailBarMode.THUMBNAIL_BAR_MODE_FLOATING.toString() else thumbnailBarMode
    return ThumbnailBarMode.valueOf(mode!!)
}

fun getUseFilenameAsTitlePreferences(context: Context): Boolean {
    return context.booleanPreference(R.string.pref_key_use_filename_as_title, R.bool.pref_default_use_filename_as_title)
}

fun getUserInterfaceViewModeFromPreferences(context: Context): UserInterfaceViewMode {
    val key = context.getString(R.string.pref_key_user_interface_view_mode)
    val defaultUserInterfaceViewModeString = context.getString(R.string.default_user_interface_view_mode)
    val preferenceName = PreferenceManager.getDefaultSharedPreferencesName(context)
    val prefs = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)
    val userInterfaceViewModeString = prefs.getString(key, defaultUserInterfaceViewModeString)
    // The stored string, or the default resource, must equal a UserInterfaceViewMode name exactly;
    // valueOf is case-sensitive and throws IllegalArgumentException otherwise.
    return UserInterfaceViewMode.valueOf(userInterfaceViewModeString!!)
}

fun getVolumeButtonsNavigationEnabledPreferences(context: Context): Boolean {
    return context.booleanPreference(R.string.pref_key_volume_buttons_navigation_enabled, R.bool.pref_default_volume_buttons_navigation_enabled)
}
