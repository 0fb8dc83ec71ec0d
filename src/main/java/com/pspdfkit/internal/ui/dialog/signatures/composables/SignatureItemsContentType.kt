/*
 * Returns null as the content type for every index, after reading items[index].
 */
package com.pspdfkit.internal.ui.dialog.signatures.composables

public class SignatureItemsContentType(private val items: List<*>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
