package com.pspdfkit.internal.ui.dialog.signatures.composables

import unnamed.m82

public class SignatureItemsContentType(private val items: List<*>) : m82 {
    fun invoke(index: Int): Any? {
        // The read is kept only so an out-of-range index still throws. The result is always null,
        // so every item shares one content type.
        items[index]
        return null
    }

    override fun invoke(p1: Any?): Any? {
        return invoke((p1 as Number).toInt())
    }
}
