/*
 * Resolves FileDocumentViewer from Koin through the component callbacks on every invoke, with the
 * qualifier and parameters fixed at construction selecting and configuring the definition.
 */
package com.pspdfkit.viewer.ui.activity

import android.content.ComponentCallbacks
import com.pspdfkit.viewer.modules.FileDocumentViewer
import org.koin.android.ext.android.get
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class MainActivitySpecialInject3(
    private val componentCallbacks: ComponentCallbacks,

    private val qualifier: Qualifier?,

    private val parameters: ParametersDefinition?
) : () -> FileDocumentViewer {

    override fun invoke(): FileDocumentViewer =
        componentCallbacks.get<FileDocumentViewer>(qualifier, parameters)
}
