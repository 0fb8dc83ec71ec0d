/*
 * Packs a LocalFilesWithDemoProvider lookup into a function object usable wherever a () ->
 * LocalFilesWithDemoProvider supplier is expected.
 */
package com.pspdfkit.viewer.ui.activity

import android.content.ComponentCallbacks
import com.pspdfkit.viewer.modules.LocalFilesWithDemoProvider
import unnamed.en7
import unnamed.rj4

/** Resolves [LocalFilesWithDemoProvider] from the injection scope of [thisInject]. */
class LocalFilesWithDemoProviderLookup(
    private val thisInject: ComponentCallbacks,
    private val qualifier: rj4?,
    private val parameters: (() -> Any?)?
) : () -> LocalFilesWithDemoProvider {
    override operator fun invoke(): LocalFilesWithDemoProvider {
        // No result is kept between calls; every invoke repeats the call with the qualifier and
        // parameters given at construction.
        return en7.c(thisInject).b(LocalFilesWithDemoProvider::class, qualifier, parameters)

    }
}
