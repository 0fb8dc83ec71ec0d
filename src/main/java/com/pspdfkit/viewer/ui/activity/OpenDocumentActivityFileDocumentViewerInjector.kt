/*
 * Resolves a FileDocumentViewer from Koin at call time, not at construction, so the holder can be
 * created before the dependency graph is ready.
 */
package com.pspdfkit.viewer.ui.activity

import android.content.ComponentCallbacks
import com.pspdfkit.viewer.modules.FileDocumentViewer
import org.koin.android.ext.android.get
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class OpenDocumentActivityFileDocumentViewerInjector(
  private val callbacks: ComponentCallbacks,
  private val qualifier: Qualifier? = null,
  private val parameters: ParametersDefinition? = null
) : () -> FileDocumentViewer {
  /**
   * Null defaults for the qualifier and parameters fetch the unqualified definition.
   */
  override fun invoke(): FileDocumentViewer =
    callbacks.get(qualifier, parameters)
}
