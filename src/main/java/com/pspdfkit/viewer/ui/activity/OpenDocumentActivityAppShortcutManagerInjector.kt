/*
 * Supplies an AppShortcutManager lazily from Koin, which is looked up through the given
 * ComponentCallbacks only when invoke() runs, not at construction.
 */
package com.pspdfkit.viewer.ui.activity

import android.content.ComponentCallbacks
import com.pspdfkit.viewer.documents.shortcuts.AppShortcutManager
import org.koin.android.ext.android.get
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class OpenDocumentActivityAppShortcutManagerInjector(
  private val callbacks: ComponentCallbacks,
  private val qualifier: Qualifier? = null,
  private val parameters: ParametersDefinition? = null
) : () -> AppShortcutManager {
  /**
   * A null qualifier and null parameters select the type's default, unparameterized definition.
   */
  override fun invoke(): AppShortcutManager =
    callbacks.get(qualifier, parameters)
}
