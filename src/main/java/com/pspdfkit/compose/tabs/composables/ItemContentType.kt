package com.pspdfkit.compose.tabs.composables

internal class ItemContentType(
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // No custom item content types; all tabs share the unspecified content type.
        items[index]
        return null
    }
}
