/*
 * Invoking it forwards the stored component, parameters and qualifier to h_2.g(...).a with the y_2
 * class and returns the result untyped.
 */
package com.pspdfkit.viewer.ui.fragment

import B9.h_2
import android.content.ComponentCallbacks
import io.reactivex.rxjava3.core.y_2

class SchedulerLookup(
    private val thisInject: ComponentCallbacks,
    private val qualifier: fa.a_2?,
    private val parameters: (() -> Any?)?
) : () -> Any? {
    override fun invoke(): Any? = h_2.g(thisInject).a(parameters, qualifier, y_2::class)
}
