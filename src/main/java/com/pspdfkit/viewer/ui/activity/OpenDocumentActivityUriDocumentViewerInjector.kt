/*
 * Resolves a UriDocumentViewer from Koin only when invoke() runs, through the supplied
 * ComponentCallbacks.
 */
package com.pspdfkit.viewer.ui.activity

import android.content.ComponentCallbacks
import com.pspdfkit.viewer.modules.UriDocumentViewer
import org.koin.android.ext.android.get
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class OpenDocumentActivityUriDocumentViewerInjector(
  private val callbacks: ComponentCallbacks,
  private val qualifier: Qualifier? = null,
  private val parameters: ParametersDefinition? = null
) : () -> UriDocumentViewer {
  /**
   * The qualifier and parameters stored at construction are passed to Koin on every lookup.
   */
  override fun invoke(): UriDocumentViewer =
    callbacks.get(qualifier, parameters)
}
