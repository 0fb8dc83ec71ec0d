package com.pspdfkit.internal.ui.dialog.signatures.composables

import unnamed.a92
import unnamed.m82

public class SignatureItemsKey(private val key: a92, private val items: List<*>) : m82 {
    fun invoke(index: Int): Any? {
        // Throws if index is outside items. It passes the index and the element to the key
        // function.
        return key.invoke(index, items[index])
    }

    override fun invoke(p1: Any?): Any? {
        return invoke((p1 as Number).toInt())
    }
}
