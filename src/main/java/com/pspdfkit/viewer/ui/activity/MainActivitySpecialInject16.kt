/*
 * Provides MultiSelectionHandler by calling Koin's get on the stored component callbacks with the
 * saved qualifier and parameters whenever the function is invoked; absent definitions make Koin
 * throw.
 */
package com.pspdfkit.viewer.ui.activity

import android.content.ComponentCallbacks
import com.pspdfkit.viewer.modules.MultiSelectionHandler
import org.koin.android.ext.android.get
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class MainActivitySpecialInject16(
    private val componentCallbacks: ComponentCallbacks,

    private val qualifier: Qualifier?,

    private val parameters: ParametersDefinition?
) : () -> MultiSelectionHandler {

    override fun invoke(): MultiSelectionHandler =
        componentCallbacks.get<MultiSelectionHandler>(qualifier, parameters)
}
