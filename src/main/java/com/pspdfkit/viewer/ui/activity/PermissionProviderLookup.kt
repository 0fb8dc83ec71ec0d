/*
 * Packs a PermissionProvider lookup into a function object usable wherever a () ->
 * PermissionProvider supplier is expected.
 */
package com.pspdfkit.viewer.ui.activity

import android.content.ComponentCallbacks
import com.pspdfkit.viewer.modules.permissions.PermissionProvider
import unnamed.en7
import unnamed.rj4

/** Resolves [PermissionProvider] from the injection scope of [thisInject]. */
class PermissionProviderLookup(
    private val thisInject: ComponentCallbacks,
    private val qualifier: rj4?,
    private val parameters: (() -> Any?)?
) : () -> PermissionProvider {
    override operator fun invoke(): PermissionProvider {
        // No result is kept between calls; qualifier and parameters go into every call unchanged,
        // null or not.
        return en7.c(thisInject).b(PermissionProvider::class, qualifier, parameters)

    }
}
