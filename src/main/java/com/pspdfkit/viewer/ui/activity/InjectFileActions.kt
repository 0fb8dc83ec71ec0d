/*
 * Lazy provider of FileActions. Each call resolves it from the Koin container reached through the
 * callbacks, with the optional qualifier and parameters passed through.
 */
package com.pspdfkit.viewer.ui.activity

import android.content.ComponentCallbacks
import com.pspdfkit.viewer.modules.FileActions
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class InjectFileActions(private val callbacks: ComponentCallbacks, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : () -> FileActions {
    /**
     * No result is stored, so each invoke performs a fresh Koin lookup.
     */
    override fun invoke(): FileActions = callbacks.getKoin().get(FileActions::class, qualifier, parameters)
}
