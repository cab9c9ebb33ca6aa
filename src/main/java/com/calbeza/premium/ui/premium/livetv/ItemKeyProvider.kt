/*
 * Resolves the key for a list position by applying key to that item.
 */
package com.calbeza.premium.ui.premium.livetv

class ItemKeyProvider(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
