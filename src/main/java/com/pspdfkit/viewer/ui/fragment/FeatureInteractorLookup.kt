/*
 * Calling invoke hands the stored component, parameters and qualifier to h_2.g(...).a for the
 * FeatureInteractor class and returns the result as Any?.
 */
package com.pspdfkit.viewer.ui.fragment

import B9.h_2
import android.content.ComponentCallbacks
import com.pspdfkit.viewer.feature.FeatureInteractor

class FeatureInteractorLookup(
    private val thisInject: ComponentCallbacks,
    private val qualifier: fa.a_2?,
    private val parameters: (() -> Any?)?
) : () -> Any? {
    override fun invoke(): Any? = h_2.g(thisInject).a(parameters, qualifier, FeatureInteractor::class)
}
