/*
 * Turns a per-item contentType function into an index lookup, contentType(items[i]), where i must
 * lie within items.
 */
package com.calbeza.premium.ui.premium.ontv

private class ItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
