/*
 * Lazy provider of the DocumentDescriptorRepository. Each call resolves it from the Koin container
 * reached through the given component callbacks, passing the optional qualifier and parameters
 * along.
 */
package com.pspdfkit.viewer.ui.activity

import android.content.ComponentCallbacks
import com.pspdfkit.viewer.repository.DocumentDescriptorRepository
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class InjectDocumentDescriptorRepository(private val callbacks: ComponentCallbacks, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : () -> DocumentDescriptorRepository {
    /**
     * No instance is kept here, so each invoke goes back to Koin, and Koin's definition decides
     * whether it is shared.
     */
    override fun invoke(): DocumentDescriptorRepository = callbacks.getKoin().get(DocumentDescriptorRepository::class, qualifier, parameters)
}
