/*
 * Packs a ReactivePreferences lookup into a function object usable wherever a () ->
 * ReactivePreferences supplier is expected.
 */
package com.pspdfkit.viewer.ui.activity

import android.content.ComponentCallbacks
import com.pspdfkit.viewer.utils.preferences.ReactivePreferences
import unnamed.en7
import unnamed.rj4

/** Resolves [ReactivePreferences] from the injection scope of [thisInject]. */
class ReactivePreferencesLookup(
    private val thisInject: ComponentCallbacks,
    private val qualifier: rj4?,
    private val parameters: (() -> Any?)?
) : () -> ReactivePreferences {
    override operator fun invoke(): ReactivePreferences {
        // Each invoke repeats the call with nothing cached, and qualifier and parameters are
        // passed as given, null or not.
        return en7.c(thisInject).b(ReactivePreferences::class, qualifier, parameters)

    }
}
