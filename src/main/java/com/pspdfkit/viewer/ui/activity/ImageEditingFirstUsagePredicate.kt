/*
 * Filter over a stored boolean preference that passes when nothing is stored yet or the stored
 * value is false.
 */
package com.pspdfkit.viewer.ui.activity

import com.pspdfkit.viewer.utils.preferences.ReactivePreferences
import unnamed.StreamFilter

internal object ImageEditingFirstUsagePredicate : StreamFilter<ReactivePreferences.PreferenceValue<Boolean>> {
    /**
     * A missing value counts as never set, so it passes. A stored true is the only case that
     * fails.
     */
    override fun test(it: ReactivePreferences.PreferenceValue<Boolean>) = if (it is ReactivePreferences.PreferenceValue.ExistingValue) !it.value else true
}
