/*
 * Obtains PermissionProvider from Koin when invoked, delegating to get on the stored component
 * callbacks with the saved qualifier and parameters; Koin throws when no matching definition
 * exists.
 */
package com.pspdfkit.viewer.ui.activity

import android.content.ComponentCallbacks
import com.pspdfkit.viewer.modules.permissions.PermissionProvider
import org.koin.android.ext.android.get
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class MainActivitySpecialInject4(
    private val componentCallbacks: ComponentCallbacks,

    private val qualifier: Qualifier?,

    private val parameters: ParametersDefinition?
) : () -> PermissionProvider {

    override fun invoke(): PermissionProvider =
        componentCallbacks.get<PermissionProvider>(qualifier, parameters)
}
