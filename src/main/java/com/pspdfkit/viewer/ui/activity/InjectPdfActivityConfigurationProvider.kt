/*
 * Lazy provider of the PdfActivityConfigurationProvider. Each call resolves it from the Koin
 * container reached through the given component callbacks, passing along the optional qualifier
 * and parameters.
 */
package com.pspdfkit.viewer.ui.activity

import android.content.ComponentCallbacks
import com.pspdfkit.viewer.modules.PdfActivityConfigurationProvider
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class InjectPdfActivityConfigurationProvider(private val callbacks: ComponentCallbacks, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : () -> PdfActivityConfigurationProvider {
    /**
     * Lookup happens on each invoke, and this class keeps no reference to the result.
     */
    override fun invoke(): PdfActivityConfigurationProvider = callbacks.getKoin().get(PdfActivityConfigurationProvider::class, qualifier, parameters)
}
