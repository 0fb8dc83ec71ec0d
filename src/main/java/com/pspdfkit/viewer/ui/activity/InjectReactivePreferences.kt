/*
 * Lazy provider of ReactivePreferences. Each call resolves it from the Koin container reached
 * through the given component callbacks, passing the optional qualifier and parameters.
 */
package com.pspdfkit.viewer.ui.activity

import android.content.ComponentCallbacks
import com.pspdfkit.viewer.utils.preferences.ReactivePreferences
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class InjectReactivePreferences(private val callbacks: ComponentCallbacks, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : () -> ReactivePreferences {
    /**
     * No caching happens here, so each invoke performs its own Koin lookup.
     */
    override fun invoke(): ReactivePreferences = callbacks.getKoin().get(ReactivePreferences::class, qualifier, parameters)
}
