/*
 * Looks up a String from Koin when invoke() is called, and the qualifier selects which of several
 * String definitions is meant.
 */
package com.pspdfkit.viewer.ui.activity

import android.content.ComponentCallbacks
import org.koin.android.ext.android.get
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Without a qualifier, Koin's default String definition is returned.
 */
class OpenDocumentActivityStringInjector(
  private val callbacks: ComponentCallbacks,
  private val qualifier: Qualifier? = null,
  private val parameters: ParametersDefinition? = null
) : () -> String {
  override fun invoke(): String = callbacks.get(qualifier, parameters)
}
