/*
 * Resolves the DocumentStore from Koin on demand through the supplied ComponentCallbacks, so the
 * lookup waits until the first invoke() call.
 */
package com.pspdfkit.viewer.ui.activity

import android.content.ComponentCallbacks
import com.pspdfkit.viewer.modules.DocumentStore
import org.koin.android.ext.android.get
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class OpenDocumentActivityDocumentStoreInjector(
  private val callbacks: ComponentCallbacks,
  private val qualifier: Qualifier? = null,
  private val parameters: ParametersDefinition? = null
) : () -> DocumentStore {
  /**
   * The qualifier picks among several DocumentStore definitions, and the parameters feed its
   * factory.
   */
  override fun invoke(): DocumentStore =
    callbacks.get(qualifier, parameters)
}
