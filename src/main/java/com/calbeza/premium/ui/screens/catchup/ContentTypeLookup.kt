/*
 * Adapts a per-item content-type function to index lookups; an index outside the list throws.
 */
package com.calbeza.premium.ui.screens.catchup

private class ContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override operator fun invoke(it: Int): Any? = contentType(items[it])
}
