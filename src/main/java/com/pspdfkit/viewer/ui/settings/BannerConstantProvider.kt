/*
 * Every invoke call returns the value passed to the constructor, unchanged.
 */
package com.pspdfkit.viewer.ui.settings

import b.e.a.a_2
import b.e.b.m

class BannerConstantProvider(private val value: Any) : m(0), a_2<Any> {
    override operator fun invoke(): Any {
        return value
    }
}
