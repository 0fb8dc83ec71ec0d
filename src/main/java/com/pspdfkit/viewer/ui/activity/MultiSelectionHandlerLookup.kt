/*
 * Packs a MultiSelectionHandler lookup into a function object usable wherever a () ->
 * MultiSelectionHandler supplier is expected.
 */
package com.pspdfkit.viewer.ui.activity

import android.content.ComponentCallbacks
import com.pspdfkit.viewer.modules.MultiSelectionHandler
import unnamed.en7
import unnamed.rj4

/** Resolves [MultiSelectionHandler] from the injection scope of [thisInject]. */
class MultiSelectionHandlerLookup(
    private val thisInject: ComponentCallbacks,
    private val qualifier: rj4?,
    private val parameters: (() -> Any?)?
) : () -> MultiSelectionHandler {
    override operator fun invoke(): MultiSelectionHandler {
        // Each invoke repeats the call with nothing cached, and qualifier and parameters are
        // passed as given, null or not.
        return en7.c(thisInject).b(MultiSelectionHandler::class, qualifier, parameters)

    }
}
