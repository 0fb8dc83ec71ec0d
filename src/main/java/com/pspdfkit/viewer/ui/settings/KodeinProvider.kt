/*
 * Every invoke call reads the kodein property of the w instance given at construction.
 */
package com.pspdfkit.viewer.ui.settings

import b.e.a.a_2
import b.e.b.m

import com.e.a.a.w

class KodeinProvider(private val kodeinAware: w) : m(0),a_2<Any> {
    override fun invoke(): Any {
        return kodeinAware.kodein
    }

}
