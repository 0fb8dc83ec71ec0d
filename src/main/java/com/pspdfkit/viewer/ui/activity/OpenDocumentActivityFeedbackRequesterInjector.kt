/*
 * Provides the FeedbackRequester lazily from Koin, and the lookup goes through the supplied
 * ComponentCallbacks each time invoke() runs.
 */
package com.pspdfkit.viewer.ui.activity

import android.content.ComponentCallbacks
import com.pspdfkit.viewer.modules.FeedbackRequester
import org.koin.android.ext.android.get
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class OpenDocumentActivityFeedbackRequesterInjector(
  private val callbacks: ComponentCallbacks,
  private val qualifier: Qualifier? = null,
  private val parameters: ParametersDefinition? = null
) : () -> FeedbackRequester {
  /**
   * The optional qualifier and parameters are passed unchanged to Koin's get.
   */
  override fun invoke(): FeedbackRequester =
    callbacks.get(qualifier, parameters)
}
