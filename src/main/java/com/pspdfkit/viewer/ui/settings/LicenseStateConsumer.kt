/*
 * Turns the fragment's advanced settings on when the received license state is UNLOCKED, and off
 * for any other value.
 */
package com.pspdfkit.viewer.ui.settings

import com.pspdfkit.viewer.license.LicenseState

import io.reactivex.d.g_2

internal class LicenseStateConsumer<T>(private val fragment: SettingsFragment) : g_2<T> {
    override fun accept(value: T) {
        // Compared by identity, so a null value takes the else branch.
        if ((value as LicenseState?) === LicenseState.UNLOCKED) {
            SettingsFragment.enableAdvancedSettings(fragment)
        } else {
            SettingsFragment.disableAdvancedSettings(fragment)
        }
    }

}
