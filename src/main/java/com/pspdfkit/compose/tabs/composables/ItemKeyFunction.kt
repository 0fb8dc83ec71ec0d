package com.pspdfkit.compose.tabs.composables

// Item key provider: passes the index and the item at that index to [key].
internal class ItemKeyFunction(
    private val key: (index: Int, item: Any?) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    /**
     * The index must lie within items; an out-of-range index throws.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
