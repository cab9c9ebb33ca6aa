package com.calbeza.premium.ui.premium.livetv

/**
 * Looks up an item's content type by index; an out-of-range index throws.
 */
private class ItemContentTypeProvider(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
