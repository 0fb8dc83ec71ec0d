/*
 * Invoking it passes the stored component, parameters and qualifier to h_2.g(...).a with
 * FileSystemConnectionStore's class and returns that result untyped.
 */
package com.pspdfkit.viewer.ui.fragment

import B9.h_2
import android.content.ComponentCallbacks
import com.pspdfkit.viewer.filesystem.connection.store.FileSystemConnectionStore

class ConnectionStoreLookup(
    private val thisInject: ComponentCallbacks,
    private val qualifier: fa.a_2?,
    private val parameters: (() -> Any?)?
) : () -> Any? {
    override fun invoke(): Any? = h_2.g(thisInject).a(parameters, qualifier, FileSystemConnectionStore::class)
}
