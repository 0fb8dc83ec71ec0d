/*
 * Fetches a Boolean from Koin on every invoke; the qualifier and parameters stored at construction
 * select which Boolean definition comes back.
 */
package com.pspdfkit.viewer.ui.activity

import android.content.ComponentCallbacks
import org.koin.android.ext.android.get
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class MainActivitySpecialInject13(
    private val componentCallbacks: ComponentCallbacks,

    private val qualifier: Qualifier?,

    private val parameters: ParametersDefinition?
) : () -> Boolean {

    override fun invoke(): Boolean =
        componentCallbacks.get<Boolean>(qualifier, parameters)
}
