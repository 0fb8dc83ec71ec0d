/*
 * Acts as a provider function that fetches an AppShortcutManager from the Koin scope of the
 * wrapped component, passing the stored qualifier and parameters through unchanged.
 */
package com.pspdfkit.viewer.ui.activity

import android.content.ComponentCallbacks
import com.pspdfkit.viewer.documents.shortcuts.AppShortcutManager
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/** Resolves the [AppShortcutManager] from the Koin scope of the given component. */
class MainActivityInjectAppShortcutManager(
    private val componentCallbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> AppShortcutManager {

    /**
     * The scope lookup runs again on every call and no result is kept here, so each invocation
     * asks Koin afresh.
     */
    override fun invoke(): AppShortcutManager =
        componentCallbacks.getKoinScope().get(AppShortcutManager::class, qualifier, parameters)
}
