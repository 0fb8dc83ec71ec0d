/*
 * Packs a FileActions lookup into a function object usable wherever a () -> FileActions supplier
 * is expected.
 */
package com.pspdfkit.viewer.ui.activity

import android.content.ComponentCallbacks
import com.pspdfkit.viewer.modules.FileActions
import unnamed.en7
import unnamed.rj4

/** Resolves [FileActions] from the injection scope of [thisInject]. */
class FileActionsLookup(
    private val thisInject: ComponentCallbacks,
    private val qualifier: rj4?,
    private val parameters: (() -> Any?)?
) : () -> FileActions {
    override operator fun invoke(): FileActions {
        // Each invoke repeats the call with nothing cached, and qualifier and parameters are
        // passed as given.
        return en7.c(thisInject).b(FileActions::class, qualifier, parameters)

    }
}
