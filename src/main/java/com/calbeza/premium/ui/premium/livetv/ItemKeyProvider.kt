package com.calbeza.premium.ui.premium.livetv

/**
 * Looks up an item's key by index; an out-of-range index throws.
 */
private class ItemKeyProvider(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
