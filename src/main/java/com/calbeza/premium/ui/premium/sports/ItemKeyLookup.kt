/*
 * Adapts a per-item key function into a lookup by index over items.
 */
package com.calbeza.premium.ui.premium.sports

private class ItemKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
