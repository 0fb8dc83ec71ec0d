/*
 * Packs a DocumentActions lookup into a function object usable wherever a () -> DocumentActions
 * supplier is expected.
 */
package com.pspdfkit.viewer.ui.activity

import android.content.ComponentCallbacks
import com.pspdfkit.viewer.modules.DocumentActions
import unnamed.en7
import unnamed.rj4

/** Resolves [DocumentActions] from the injection scope of [thisInject]. */
class DocumentActionsLookup(
    private val thisInject: ComponentCallbacks,
    private val qualifier: rj4?,
    private val parameters: (() -> Any?)?
) : () -> DocumentActions {
    override operator fun invoke(): DocumentActions {
        // Each invoke repeats the call with nothing cached, and qualifier and parameters are
        // passed exactly as given.
        return en7.c(thisInject).b(DocumentActions::class, qualifier, parameters)

    }
}
