/*
 * Defers fetching the PermissionRequester from Koin until invoke() is called, and the lookup goes
 * through the supplied ComponentCallbacks.
 */
package com.pspdfkit.viewer.ui.activity

import android.content.ComponentCallbacks
import com.pspdfkit.viewer.modules.permissions.PermissionRequester
import org.koin.android.ext.android.get
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class OpenDocumentActivityPermissionRequesterInjector(
  private val callbacks: ComponentCallbacks,
  private val qualifier: Qualifier? = null,
  private val parameters: ParametersDefinition? = null
) : () -> PermissionRequester {
  /**
   * The stored qualifier and parameters go to Koin unchanged on every call.
   */
  override fun invoke(): PermissionRequester =
    callbacks.get(qualifier, parameters)
}
