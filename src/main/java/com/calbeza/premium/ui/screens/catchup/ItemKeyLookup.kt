/*
 * Turns an index into the key that the given function computes for the item at that index.
 */
package com.calbeza.premium.ui.screens.catchup

private class ItemKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override operator fun invoke(it: Int): Any? = key(items[it])
}
