/*
 * Looks up ReactivePreferences through Koin each time it is called, using the component callbacks
 * for the container and the stored qualifier and optional parameters to pick the definition.
 */
package com.pspdfkit.viewer.ui.activity

import android.content.ComponentCallbacks
import com.pspdfkit.viewer.utils.preferences.ReactivePreferences
import org.koin.android.ext.android.get
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class MainActivitySpecialInject12(
    private val componentCallbacks: ComponentCallbacks,

    private val qualifier: Qualifier?,

    private val parameters: ParametersDefinition?
) : () -> ReactivePreferences {

    override fun invoke(): ReactivePreferences =
        componentCallbacks.get<ReactivePreferences>(qualifier, parameters)
}
