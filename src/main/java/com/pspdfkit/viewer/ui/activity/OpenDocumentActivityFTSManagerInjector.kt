/*
 * Fetches an FTSManager from Koin only when invoke() is called, through the given
 * ComponentCallbacks and the optional qualifier and parameters.
 */
package com.pspdfkit.viewer.ui.activity

import android.content.ComponentCallbacks
import com.pspdfkit.viewer.modules.fts.FTSManager
import org.koin.android.ext.android.get
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class OpenDocumentActivityFTSManagerInjector(
  private val callbacks: ComponentCallbacks,
  private val qualifier: Qualifier? = null,
  private val parameters: ParametersDefinition? = null
) : () -> FTSManager {
  /**
   * Each call performs a new Koin lookup, and the definition's scope decides whether the instance
   * is reused.
   */
  override fun invoke(): FTSManager = callbacks.get(qualifier, parameters)
}
