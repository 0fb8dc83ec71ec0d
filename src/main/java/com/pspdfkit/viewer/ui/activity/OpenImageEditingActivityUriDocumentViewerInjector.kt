/*
 * Lazily supplies a UriDocumentViewer from Koin for image editing, and the type is looked up
 * through the given ComponentCallbacks at invoke() time.
 */
package com.pspdfkit.viewer.ui.activity

import android.content.ComponentCallbacks
import com.pspdfkit.viewer.modules.UriDocumentViewer
import org.koin.android.ext.android.get
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class OpenImageEditingActivityUriDocumentViewerInjector(
  private val callbacks: ComponentCallbacks,
  private val qualifier: Qualifier? = null,
  private val parameters: ParametersDefinition? = null
) : () -> UriDocumentViewer {
  /**
   * A null qualifier and null parameters resolve the default UriDocumentViewer definition.
   */
  override fun invoke(): UriDocumentViewer =
    callbacks.get(qualifier, parameters)
}
