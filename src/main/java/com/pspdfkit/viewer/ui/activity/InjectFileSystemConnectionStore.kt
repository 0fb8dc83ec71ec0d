/*
 * Lazy provider of the FileSystemConnectionStore. Each call resolves it from the Koin container
 * reached through the given component callbacks, forwarding the optional qualifier and parameters
 * unchanged.
 */
package com.pspdfkit.viewer.ui.activity

import android.content.ComponentCallbacks
import com.pspdfkit.viewer.filesystem.connection.store.FileSystemConnectionStore
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class InjectFileSystemConnectionStore(private val callbacks: ComponentCallbacks, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : () -> FileSystemConnectionStore {
    /**
     * Each invoke repeats the lookup, and Koin's definition decides whether callers share one
     * store.
     */
    override fun invoke(): FileSystemConnectionStore = callbacks.getKoin().get(FileSystemConnectionStore::class, qualifier, parameters)
}
