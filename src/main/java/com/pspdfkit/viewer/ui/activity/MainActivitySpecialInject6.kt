/*
 * Looks up FileActions in Koin on every invoke, using the component callbacks held since
 * construction along with the optional qualifier and parameters.
 */
package com.pspdfkit.viewer.ui.activity

import android.content.ComponentCallbacks
import com.pspdfkit.viewer.modules.FileActions
import org.koin.android.ext.android.get
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class MainActivitySpecialInject6(
    private val componentCallbacks: ComponentCallbacks,

    private val qualifier: Qualifier?,

    private val parameters: ParametersDefinition?
) : () -> FileActions {

    override fun invoke(): FileActions =
        componentCallbacks.get<FileActions>(qualifier, parameters)
}
