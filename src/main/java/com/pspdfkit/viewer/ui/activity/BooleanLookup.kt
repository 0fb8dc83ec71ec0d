package com.pspdfkit.viewer.ui.activity

import android.content.ComponentCallbacks
import unnamed.en7
import unnamed.rj4

/** Resolves a [Boolean] from the injection scope of [thisInject]. */
class BooleanLookup(
    private val thisInject: ComponentCallbacks,
    private val qualifier: rj4?,
    private val parameters: (() -> Any?)?
) : () -> Boolean {
    override operator fun invoke(): Boolean {
        // Only the qualifier tells this Boolean apart from other Boolean entries.
        return en7.c(thisInject).b(Boolean::class, qualifier, parameters)

    }
}
