/*
 * Acts as a provider function that fetches a FeatureRollbackInteractor from the Koin scope of the
 * wrapped component, forwarding the stored qualifier and parameters as given.
 */
package com.pspdfkit.viewer.ui.activity

import android.content.ComponentCallbacks
import com.pspdfkit.viewer.feature.FeatureRollbackInteractor
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/** Resolves the [FeatureRollbackInteractor] from the Koin scope of the given component. */
class MainActivityInjectFeatureRollbackInteractor(
    private val componentCallbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> FeatureRollbackInteractor {

    /**
     * Every call looks up the scope and resolves the interactor again, because this class stores
     * no result.
     */
    override fun invoke(): FeatureRollbackInteractor =
        componentCallbacks.getKoinScope().get(FeatureRollbackInteractor::class, qualifier, parameters)
}
