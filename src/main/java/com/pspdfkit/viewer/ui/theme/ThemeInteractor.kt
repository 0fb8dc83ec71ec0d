/*
 * Reads and writes the chosen theme through reactive preferences, storing it as a key string that
 * is mapped back to a Theme. ensureMigrated converts an older integer setting into the current key
 * and deletes the old entry. getCurrentTheme emits a theme for each preference emission and falls
 * back to Default when the key is missing or unknown. isCurrentThemePro is derived from that
 * stream, and setCurrentTheme writes the key it observes.
 */
package com.pspdfkit.viewer.ui.theme

import android.annotation.SuppressLint
import com.pspdfkit.viewer.utils.preferences.ReactivePreferences
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Scheduler
import kh.a_2
import ph.j_2

class ThemeInteractor(
    private val reactivePreferences: ReactivePreferences,
    private val ioScheduler: Scheduler
) {

    companion object {
        const val THEME_PREFERENCE_KEY = "THEME_PREFERENCE_KEY"
        const val CURRENT_THEME_PREFERENCE_KEY = "CURRENT_THEME_PREFERENCE_KEY"

        /**
         * The old integer value that meant the default theme; any other stored value migrates to
         * Dark.
         */
        const val OLD_DEFAULT_THEME_ORDINAL = 0
    }

    /**
     * Resolves a key in three steps: an exact match among available themes, then Dark for any key
     * starting with the dark prefix, then Default. For example, an unlisted "DARK_RED" yields Dark
     * and "UNKNOWN" yields Default.
     */
    private fun findFirstMatchingTheme(themeKey: String): Theme {
        return Theme.availableThemes.find { theme -> theme.key == themeKey }
            ?: Theme.Dark.takeIf { ThemeKeys.isDarkKey(themeKey) }
            ?: Theme.Default
    }

    @SuppressLint("CheckResult")
    fun ensureMigrated() {
        // Only the first emission is taken, and the filter drops a missing value, so nothing
        // happens when the old key is absent.
        reactivePreferences.getValue<Int>(THEME_PREFERENCE_KEY)
            .take(1)
            .filter { it is ReactivePreferences.PreferenceValue.ExistingValue }
            .subscribe(
                {
                    val theme = (it as ReactivePreferences.PreferenceValue.ExistingValue).value
                    if (theme != OLD_DEFAULT_THEME_ORDINAL) {
                        setCurrentTheme(Theme.Dark)
                    }
                    // The old key is deleted after reading it, so later calls find it missing and
                    // do nothing.
                    reactivePreferences.removePreference(THEME_PREFERENCE_KEY)
                },
                a_2.f,
                a_2.c
            )
    }

    fun getAllThemes(): Flowable<List<Theme>> {
        // Emits the whole list as one item rather than one theme per item.
        return Flowable.fromArray(Theme.availableThemes.toList())
            .subscribeOn(ioScheduler)
    }

    fun getCurrentTheme(): Flowable<Theme> {
        return j_2(
            reactivePreferences.getValue<String>(CURRENT_THEME_PREFERENCE_KEY)
                .map { preferencesResult ->
                    when (preferencesResult) {
                        is ReactivePreferences.PreferenceValue.ExistingValue -> findFirstMatchingTheme(preferencesResult.value)
                        is ReactivePreferences.PreferenceValue.Missing -> Theme.Default
                    }
                }
        )
    }

    fun isCurrentThemePro(): Flowable<Boolean> {
        return getCurrentTheme()
            .map {
                when (it) {
                    // Only Default and Dark count as non-pro; every other theme is pro.
                    Theme.Default, Theme.Dark -> false
                    else -> true
                }
            }
    }

    fun setCurrentTheme(theme: Theme) {
        reactivePreferences.setValue(CURRENT_THEME_PREFERENCE_KEY, theme.key)
    }
}
