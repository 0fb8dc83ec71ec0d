/*
 * Builds an item key by passing an index and items[index] to key.
 */
package com.pspdfkit.internal.ui.dialog.signatures.composables

public class SignatureItemsKey(private val key: (Int, Any?) -> Any, private val items: List<*>) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key.invoke(index, items[index])
    }
}
