/*
 * Acts as a provider function that fetches a DocumentStore from the wrapped component's Koin
 * scope, forwarding the stored qualifier and parameters as given.
 */
package com.pspdfkit.viewer.ui.activity

import android.content.ComponentCallbacks
import com.pspdfkit.viewer.modules.DocumentStore
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/** Resolves the [DocumentStore] from the Koin scope of the given component. */
class MainActivityInjectDocumentStore(
    private val componentCallbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> DocumentStore {

    /**
     * Nothing is cached here: each call looks up the scope and asks it for a DocumentStore again.
     */
    override fun invoke(): DocumentStore =
        componentCallbacks.getKoinScope().get(DocumentStore::class, qualifier, parameters)
}
