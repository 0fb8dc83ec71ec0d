/*
 * Lazy provider of a Boolean taken from the callbacks' Koin container on each call. The qualifier
 * tells apart different Boolean definitions.
 */
package com.pspdfkit.viewer.ui.activity

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class InjectBoolean(private val callbacks: ComponentCallbacks, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : () -> Boolean {
    /**
     * A null qualifier asks Koin for its unqualified Boolean definition.
     */
    override fun invoke(): Boolean = callbacks.getKoin().get(Boolean::class, qualifier, parameters)
}
