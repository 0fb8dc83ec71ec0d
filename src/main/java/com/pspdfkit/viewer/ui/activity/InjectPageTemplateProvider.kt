/*
 * Lazy provider of the PageTemplateProvider. Each call resolves it from the Koin container reached
 * through the given component callbacks, forwarding the optional qualifier and parameters.
 */
package com.pspdfkit.viewer.ui.activity

import android.content.ComponentCallbacks
import com.pspdfkit.viewer.documents.template.PageTemplateProvider
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class InjectPageTemplateProvider(private val callbacks: ComponentCallbacks, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : () -> PageTemplateProvider {
    /**
     * No instance is cached here, so each invoke asks Koin again.
     */
    override fun invoke(): PageTemplateProvider = callbacks.getKoin().get(PageTemplateProvider::class, qualifier, parameters)
}
