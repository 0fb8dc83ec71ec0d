/*
 * Holds the dialog's SettingsState and exposes it read-only as state, comparing edits against the
 * options the dialog opened with. init must run first: it adjusts the incoming options, records
 * them as the baseline, and stores options, theme and save flag together. updateOptions later
 * swaps only the options and recomputes saveEnabled against that baseline.
 */
package com.pspdfkit.ui.settings

import P1.c_2
import android.content.Context
import androidx.lifecycle.a0_2
import androidx.lifecycle.d0_2
import com.pspdfkit.configuration.page.PageLayoutMode
import com.pspdfkit.configuration.page.PageScrollMode
import com.pspdfkit.configuration.settings.SettingsMenuItemType
import x8.I_2
import x8.J_2
import x8.N_2
import x8.Z_2
import x8.b0_2

/**
 * View model for the settings preset `Dialog`.
 */
class SettingsViewModel : a0_2() {

    private val mutableState: I_2<SettingsState> = N_2.a(SettingsState())
    val state: Z_2<SettingsState> = J_2(mutableState)

    /** We need to keep track of the original state to see if any changes were applied. */
    private var originalSettingsOptions: SettingsOptions = mutableState.value.options

    /**
     * Mutates the passed object: with CONTINUOUS scrolling, any layoutMode is reset to AUTO, while
     * other scroll modes leave it untouched.
     */
    private fun preventUiReflectingIncompatibleModes(options: SettingsOptions) {
        if (options.scrollMode == PageScrollMode.CONTINUOUS) {
            options.layoutMode = PageLayoutMode.AUTO
        }
    }

    /**
     * Only timeouts of 0 and Long.MAX_VALUE keep the switch; for example, 30000 returns false, so
     * init drops SCREEN_AWAKE.
     */
    private fun shouldShowScreenTimeoutSwitch(screenTimeoutMillis: Long): Boolean {
        return screenTimeoutMillis == 0L || screenTimeoutMillis == Long.MAX_VALUE
    }

    /**
     * settingsOptions is changed in place before it becomes the baseline. Its visibleItems may
     * lose SCREEN_AWAKE and its layoutMode may be reset. optionsOverride gets neither adjustment
     * but is what gets shown, and saveEnabled is true when compare returns false.
     */
    fun init(settingsOptions: SettingsOptions, optionsOverride: SettingsOptions?, context: Context) {
        if (!shouldShowScreenTimeoutSwitch(settingsOptions.screenTimeoutMillis)) {
            settingsOptions.visibleItems.remove(SettingsMenuItemType.SCREEN_AWAKE)
        }

        // Prevent incompatible layout modes
        preventUiReflectingIncompatibleModes(settingsOptions)

        originalSettingsOptions = settingsOptions

        // Retry the compare-and-set until the new state is stored.
        val flow = mutableState as b0_2<SettingsState>
        do {
            val value = flow.value
        } while (
            !flow.i(
                value,
                state.value.copy(
                    options = optionsOverride ?: settingsOptions,
                    saveEnabled = !originalSettingsOptions.compare(optionsOverride ?: settingsOptions),
                    theme = SettingsThemeConfiguration(context),
                ),
            )
        )
    }

    /**
     * The theme is carried over from the current state, so it stays null unless init has already
     * run.
     */
    fun updateOptions(settingsOptions: SettingsOptions) {
        // Retry the compare-and-set until the new state is stored.
        val flow = mutableState as b0_2<SettingsState>
        do {
            val value = flow.value
        } while (
            !flow.i(
                value,
                state.value.copy(
                    options = settingsOptions,
                    saveEnabled = !originalSettingsOptions.compare(settingsOptions),
                ),
            )
        )
    }

    companion object {
        val Factory: d0_2 = object : d0_2 {
            @Suppress("UNCHECKED_CAST")
            override fun <T : a0_2> create(modelClass: Class<T>, extras: c_2): T {
                return SettingsViewModel() as T
            }
        }
    }
}
