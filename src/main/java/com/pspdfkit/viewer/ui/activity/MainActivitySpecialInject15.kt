/*
 * Same lookup shape for y_2: each invoke asks Koin through the component callbacks, and the stored
 * qualifier decides which y_2 definition comes back.
 */
package com.pspdfkit.viewer.ui.activity

import android.content.ComponentCallbacks
import io.reactivex.rxjava3.core.y_2
import org.koin.android.ext.android.get
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class MainActivitySpecialInject15(
    private val componentCallbacks: ComponentCallbacks,

    private val qualifier: Qualifier?,

    private val parameters: ParametersDefinition?
) : () -> y_2 {

    override fun invoke(): y_2 =
        componentCallbacks.get<y_2>(qualifier, parameters)
}
