/*
 * Opens a settings screen picked by an integer intent extra. The startWithScreen getter reads the
 * extra, and createInitialFragment maps it to one settings fragment, or to null for any unlisted
 * value.
 */
package com.pspdfkit.viewer.ui.settings

import androidx.annotation.IntDef
import androidx.fragment.app.Fragment

/**
 * This activity is used for an easier navigation from intents and other places where we can specify which page
 * should the activity start with.
 */
class SubSettingsActivity : SettingsHostActivity() {

    companion object {
        const val START_WITH_SCREEN_INTENT_EXTRA = "START_WITH_SCREEN_INTENT_EXTRA"
        const val START_WITH_READING = 1
        const val START_WITH_PRESENTATION = 2
        const val START_WITH_SEARCH = 3
        const val START_WITH_HELP = 5
        const val START_WITH_INSTANT = 6
        const val START_WITH_ABOUT = 7

        /**
         * Source retention means this annotation only guides lint and compile-time checks, so
         * nothing stops other integers from arriving in the extra at runtime.
         */
        @IntDef(START_WITH_READING, START_WITH_PRESENTATION, START_WITH_SEARCH, START_WITH_HELP, START_WITH_INSTANT, START_WITH_ABOUT)
        @Retention(AnnotationRetention.SOURCE)
        annotation class StartWithScreen
    }

    @StartWithScreen
    private val startWithScreen: Int
        get() {
            // A missing extras bundle and a missing key both give 0, and 0 matches no START_WITH
            // constant.
            return intent.extras
                ?.getInt(START_WITH_SCREEN_INTENT_EXTRA)
                ?: 0
        }

    override fun createInitialFragment(): Fragment? {
        // For example, an extra of 3 opens SearchSettingsFragment, and an extra of 4 or 0 falls
        // through to null.
        return when (startWithScreen) {
            START_WITH_READING -> ReadingSettingsFragment()
            START_WITH_PRESENTATION -> PresentationSettingsFragment()
            START_WITH_SEARCH -> SearchSettingsFragment()
            START_WITH_HELP -> HelpSettingsFragment()
            START_WITH_INSTANT -> InstantSettingsFragment()
            START_WITH_ABOUT -> AboutSettingsFragment()
            else -> {
                null
            }
        }
    }
}
