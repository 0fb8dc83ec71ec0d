/*
 * Lazy provider of the FeatureInteractor. Each call fetches it from the Koin container behind the
 * component callbacks, with the optional qualifier and parameters passed through.
 */
package com.pspdfkit.viewer.ui.activity

import android.content.ComponentCallbacks
import com.pspdfkit.viewer.feature.FeatureInteractor
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class InjectFeatureInteractor(private val callbacks: ComponentCallbacks, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : () -> FeatureInteractor {
    /**
     * The lookup repeats on every call, and this class holds no instance of its own.
     */
    override fun invoke(): FeatureInteractor = callbacks.getKoin().get(FeatureInteractor::class, qualifier, parameters)
}
