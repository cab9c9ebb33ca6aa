package com.calbeza.premium.ui.premium.livetv

class ItemContentTypeProvider(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * contentType receives the element itself, not its index.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
