/*
 * Wraps a Koin lookup of FeatureInteractor as a function value: invoking it queries the container
 * reachable from the component callbacks with the saved qualifier and parameters.
 */
package com.pspdfkit.viewer.ui.activity

import android.content.ComponentCallbacks
import com.pspdfkit.viewer.feature.FeatureInteractor
import org.koin.android.ext.android.get
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class MainActivitySpecialInject11(
    private val componentCallbacks: ComponentCallbacks,

    private val qualifier: Qualifier?,

    private val parameters: ParametersDefinition?
) : () -> FeatureInteractor {

    override fun invoke(): FeatureInteractor =
        componentCallbacks.get<FeatureInteractor>(qualifier, parameters)
}
