/*
 * Packs an AppShortcutManager lookup into a function object usable wherever a () ->
 * AppShortcutManager supplier is expected.
 */
package com.pspdfkit.viewer.ui.activity

import android.content.ComponentCallbacks
import com.pspdfkit.viewer.documents.shortcuts.AppShortcutManager
import unnamed.en7
import unnamed.rj4

/** Resolves [AppShortcutManager] from the injection scope of [thisInject]. */
class AppShortcutManagerLookup(
    private val thisInject: ComponentCallbacks,
    private val qualifier: rj4?,
    private val parameters: (() -> Any?)?
) : () -> AppShortcutManager {
    override operator fun invoke(): AppShortcutManager {
        // Nothing is cached, so each invoke repeats the call, passing qualifier and parameters
        // through unchanged, null or not.
        return en7.c(thisInject).b(AppShortcutManager::class, qualifier, parameters)

    }
}
