/*
 * Maps an index to key(items[i]), where i must lie within the bounds of items.
 */
package com.calbeza.premium.ui.premium.ontv

private class ItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = key(items[i])
}
