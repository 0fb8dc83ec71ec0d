/*
 * Lazy provider of BillingManager. Each call resolves it from the Koin container reached through
 * the callbacks, using the optional qualifier and parameters. Its body matches
 * InjectBillingManagerSecond.
 */
package com.pspdfkit.viewer.ui.activity

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import unnamed.BillingManager

class InjectBillingManagerFirst(private val callbacks: ComponentCallbacks, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : () -> BillingManager {
    /**
     * Nothing is cached here. Every invoke repeats the Koin lookup.
     */
    override fun invoke(): BillingManager = callbacks.getKoin().get(BillingManager::class, qualifier, parameters)
}
