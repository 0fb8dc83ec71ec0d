/*
 * Acts as a no-argument factory for DocumentActions: each call asks Koin, via the held component
 * callbacks, for the definition matching the captured qualifier and parameters.
 */
package com.pspdfkit.viewer.ui.activity

import android.content.ComponentCallbacks
import com.pspdfkit.viewer.modules.DocumentActions
import org.koin.android.ext.android.get
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class MainActivitySpecialInject5(
    private val componentCallbacks: ComponentCallbacks,

    private val qualifier: Qualifier?,

    private val parameters: ParametersDefinition?
) : () -> DocumentActions {

    override fun invoke(): DocumentActions =
        componentCallbacks.get<DocumentActions>(qualifier, parameters)
}
