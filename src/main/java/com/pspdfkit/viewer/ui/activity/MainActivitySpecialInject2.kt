/*
 * Returns FileSystemConnectionStore from the Koin container each time it is invoked, passing along
 * the qualifier and parameters held since construction; nulls mean Koin uses no qualifier or
 * parameters.
 */
package com.pspdfkit.viewer.ui.activity

import android.content.ComponentCallbacks
import com.pspdfkit.viewer.filesystem.connection.store.FileSystemConnectionStore
import org.koin.android.ext.android.get
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class MainActivitySpecialInject2(
    private val componentCallbacks: ComponentCallbacks,

    private val qualifier: Qualifier?,

    private val parameters: ParametersDefinition?
) : () -> FileSystemConnectionStore {

    override fun invoke(): FileSystemConnectionStore =
        componentCallbacks.get<FileSystemConnectionStore>(qualifier, parameters)
}
