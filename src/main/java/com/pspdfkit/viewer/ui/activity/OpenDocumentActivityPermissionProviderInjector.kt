/*
 * Lazily obtains a PermissionProvider from Koin through the given ComponentCallbacks, and no
 * lookup happens until invoke() runs.
 */
package com.pspdfkit.viewer.ui.activity

import android.content.ComponentCallbacks
import com.pspdfkit.viewer.modules.permissions.PermissionProvider
import org.koin.android.ext.android.get
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class OpenDocumentActivityPermissionProviderInjector(
  private val callbacks: ComponentCallbacks,
  private val qualifier: Qualifier? = null,
  private val parameters: ParametersDefinition? = null
) : () -> PermissionProvider {
  /**
   * With no qualifier given, Koin returns the default PermissionProvider definition and uses the
   * parameters, if any, to build it.
   */
  override fun invoke(): PermissionProvider =
    callbacks.get(qualifier, parameters)
}
