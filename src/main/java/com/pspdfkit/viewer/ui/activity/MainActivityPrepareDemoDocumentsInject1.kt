/*
 * Resolves LocalFilesWithDemoProvider from Koin through the given component callbacks, using the
 * stored qualifier and parameters, each time it is invoked as a no-argument function; a missing
 * definition makes Koin throw.
 */
package com.pspdfkit.viewer.ui.activity

import android.content.ComponentCallbacks
import com.pspdfkit.viewer.modules.LocalFilesWithDemoProvider
import org.koin.android.ext.android.get
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class MainActivityPrepareDemoDocumentsInject1(
    private val componentCallbacks: ComponentCallbacks,

    private val qualifier: Qualifier?,

    private val parameters: ParametersDefinition?
) : () -> LocalFilesWithDemoProvider {

    override fun invoke(): LocalFilesWithDemoProvider =
        componentCallbacks.get<LocalFilesWithDemoProvider>(qualifier, parameters)
}
