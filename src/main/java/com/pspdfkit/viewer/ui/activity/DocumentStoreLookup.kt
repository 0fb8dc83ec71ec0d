/*
 * Packs a DocumentStore lookup into a function object usable wherever a () -> DocumentStore
 * supplier is expected.
 */
package com.pspdfkit.viewer.ui.activity

import android.content.ComponentCallbacks
import com.pspdfkit.viewer.modules.DocumentStore
import unnamed.en7
import unnamed.rj4

/** Resolves [DocumentStore] from the injection scope of [thisInject]. */
class DocumentStoreLookup(
    private val thisInject: ComponentCallbacks,
    private val qualifier: rj4?,
    private val parameters: (() -> Any?)?
) : () -> DocumentStore {
    override operator fun invoke(): DocumentStore {
        // No result is kept between calls, so every invoke performs the full lookup again.
        return en7.c(thisInject).b(DocumentStore::class, qualifier, parameters)

    }
}
