/*
 * Supplies ViewerAnalytics as a no-argument function that asks Koin, via the held component
 * callbacks, for the definition matching the stored qualifier and parameters on every invoke.
 */
package com.pspdfkit.viewer.ui.activity

import android.content.ComponentCallbacks
import com.pspdfkit.viewer.analytics.ViewerAnalytics
import org.koin.android.ext.android.get
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class MainActivitySpecialInject1(
    private val componentCallbacks: ComponentCallbacks,

    private val qualifier: Qualifier?,

    private val parameters: ParametersDefinition?
) : () -> ViewerAnalytics {

    override fun invoke(): ViewerAnalytics =
        componentCallbacks.get<ViewerAnalytics>(qualifier, parameters)
}
