/*
 * Resolves ThemeInteractor from Koin on each invoke, passing the qualifier and parameters captured
 * at construction; whether calls share one instance depends on how that definition is declared.
 */
package com.pspdfkit.viewer.ui.activity

import android.content.ComponentCallbacks
import com.pspdfkit.viewer.ui.theme.ThemeInteractor
import org.koin.android.ext.android.get
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class MainActivitySpecialInject10(
    private val componentCallbacks: ComponentCallbacks,

    private val qualifier: Qualifier?,

    private val parameters: ParametersDefinition?
) : () -> ThemeInteractor {

    override fun invoke(): ThemeInteractor =
        componentCallbacks.get<ThemeInteractor>(qualifier, parameters)
}
