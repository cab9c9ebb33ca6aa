/*
 * Turns a per-item key function into one that works by index, via items[index].
 */
package com.calbeza.premium.ui.premium.radio

private class RadioCategoryKeyAt(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
