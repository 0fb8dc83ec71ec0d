package com.pspdfkit.viewer.utils

import android.content.Context
import android.preference.Preference
import android.preference.PreferenceManager
import android.support.annotation.ArrayRes
import android.support.annotation.BoolRes
import android.support.annotation.StringRes
import com.pspdfkit.configuration.page.PageFitMode
import com.pspdfkit.configuration.page.PageScrollDirection
import com.pspdfkit.configuration.page.PageScrollMode
import com.pspdfkit.viewer.R

/** A set of utility methods mainly used when dealing with [Preference]s. */

/**
 * It checks and corrects invalid preference values if required.
 */
fun ensureValidPreferenceValues(context: Context) {
    // If the scroll value no longer exists in the scroll values list, we reset it to our default value.
    ensureCorrectValue(context, R.string.pref_key_scroll_direction, R.array.scroll_direction_values,
            R.string.default_scroll_direction)

    // The same is true for the page scroll mode.
    ensureCorrectValue(context, R.string.pref_key_scroll_mode, R.array.scroll_mode_values,
            R.string.default_scroll_mode)

    // And the page fit mode.
    ensureCorrectValue(context, R.string.pref_key_page_fit,
            R.array.page_fit_values, R.string.default_fit_mode)
}

/** Makes sure a "string" preference has a valid value from a list. */
private fun ensureCorrectValue(context: Context, @StringRes keyRes: Int, @ArrayRes valuesRes: Int, @StringRes defaultRes: Int) {
    // A missing key reads as the default and is checked too. So a default absent from the value
    // array gets written back on every call.
    val key = context.getString(keyRes)
    val values = context.resources.getStringArray(valuesRes)
    val defaultValue = context.getString(defaultRes)

    // Get the stored preference value.
    val value = PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue)

    // If the value isn't part of valid values, set it to our default value.
    if (!values.contains(value)) {
        // apply writes to disk in the background, but later reads in this process see the new
        // value at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, defaultValue).apply()
    }
}

/** Creates listener to show selected value as summary for list preference. */
private fun bindPreferenceSummaryToValueListener(@ArrayRes entriesRes: Int, @ArrayRes valuesRes: Int): Preference.OnPreferenceChangeListener {
    return object : Preference.OnPreferenceChangeListener {
        override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
            val stringValue = newValue.toString()
            val entries = preference.context.resources.getStringArray(entriesRes)
            // Entries and values are paired by position, so entry i labels value i. An unknown
            // value gives -1, and a values array longer than entries leaves some values without a
            // label; both clear the summary.
            val valueIndex = preference.context.resources.getStringArray(valuesRes).indexOf(stringValue)
            if (valueIndex >= 0 && valueIndex < entries.size) {
                preference.summary = entries[valueIndex]
            } else {
                preference.summary = null
            }
            // Returning true lets the new value be stored; this listener only changes the summary.
            return true
        }
    }
}

/**
 * Listens for changes and sets the list preference summary to show the selected value.
 */
fun bindPreferenceSummaryToValue(preference: Preference, @ArrayRes entriesRes: Int, @ArrayRes valuesRes: Int) {
    val listener = bindPreferenceSummaryToValueListener(entriesRes, valuesRes)
    // This replaces any change listener already set. An unset key reads as an empty string, which
    // matches no value, so the first summary is null. A stored non-string value makes getString
    // throw.
    preference.onPreferenceChangeListener = listener

    // Trigger the listener immediately with the preference's
    // current value.
    listener.onPreferenceChange(preference,
            PreferenceManager.getDefaultSharedPreferences(preference.context).getString(preference.key, ""))
}

fun getScrollDirectionFromPreferences(context: Context): PageScrollDirection {
    val key = context.getString(R.string.pref_key_scroll_direction)
    val horizontalScrollKey = context.getString(R.string.scroll_direction_key_horizontal)
    val defaultScrollDirection = context.getString(R.string.default_scroll_direction)

    val scrollDirectionString = PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultScrollDirection)

    // Now we map the settings value to the scroll direction that we want to use for our configuration.
    val scrollDirection: PageScrollDirection
    // Any value other than the horizontal key, including an outdated one, maps to vertical.
    if (scrollDirectionString == horizontalScrollKey) {
        scrollDirection = PageScrollDirection.HORIZONTAL
    } else {
        scrollDirection = PageScrollDirection.VERTICAL
    }
    return scrollDirection
}

fun getScrollModeFromPreferences(context: Context): PageScrollMode {
    val key = context.getString(R.string.pref_key_scroll_mode)
    val paginatedScrollKey = context.getString(R.string.scroll_mode_key_paginated)
    val defaultScrollMode = context.getString(R.string.default_scroll_mode)

    val scrollModeString = PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultScrollMode)

    // Now we map the settings value to the scroll mode that we want to use for our configuration.
    val scrollMode: PageScrollMode
    // Only the paginated key gives per-page scrolling; every other value is continuous.
    if (scrollModeString == paginatedScrollKey) {
        scrollMode = PageScrollMode.PER_PAGE
    } else {
        scrollMode = PageScrollMode.CONTINUOUS
    }
    return scrollMode
}

fun getPageFitModeFromPreferences(context: Context): PageFitMode {
    val key = context.getString(R.string.pref_key_page_fit)
    val screenFitModeKey = context.getString(R.string.fit_mode_key_screen)

    // The fallback here is the screen key itself, not default_fit_mode. An unset preference
    // therefore means fit to screen, whatever the default resource says.
    val pageFitModeString = PreferenceManager.getDefaultSharedPreferences(context).getString(key, screenFitModeKey)

    // Now we map the settings value to the page fit mode that we want to use for our configuration.
    val sPageFitMode: PageFitMode
    if (pageFitModeString == screenFitModeKey) {
        sPageFitMode = PageFitMode.FIT_TO_SCREEN
    } else {
        sPageFitMode = PageFitMode.FIT_TO_WIDTH
    }
    return sPageFitMode
}

fun getRememberLastViewedPageFromPreferences(context: Context): Boolean {
    return booleanPreference(context, R.string.pref_key_remember_last_viewed_page,
            R.bool.pref_default_remember_last_viewed_page)
}

/**
 * The default is a bool resource, so it can differ by resource configuration.
 */
private fun booleanPreference(context: Context, @StringRes keyRes: Int, @BoolRes defaultRes: Int): Boolean {
    val key = context.getString(keyRes)
    val defaultValue = context.resources.getBoolean(defaultRes)

    return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue)
}
