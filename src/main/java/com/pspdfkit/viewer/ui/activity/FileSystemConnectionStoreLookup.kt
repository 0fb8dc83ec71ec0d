/*
 * Packs a FileSystemConnectionStore lookup into a function object usable wherever a () ->
 * FileSystemConnectionStore supplier is expected.
 */
package com.pspdfkit.viewer.ui.activity

import android.content.ComponentCallbacks
import com.pspdfkit.viewer.filesystem.connection.store.FileSystemConnectionStore
import unnamed.en7
import unnamed.rj4

/** Resolves [FileSystemConnectionStore] from the injection scope of [thisInject]. */
class FileSystemConnectionStoreLookup(
    private val thisInject: ComponentCallbacks,
    private val qualifier: rj4?,
    private val parameters: (() -> Any?)?
) : () -> FileSystemConnectionStore {
    override operator fun invoke(): FileSystemConnectionStore {
        // Each invoke repeats the call with nothing cached, and the stored qualifier and
        // parameters are passed unchanged, null or not.
        return en7.c(thisInject).b(FileSystemConnectionStore::class, qualifier, parameters)

    }
}
