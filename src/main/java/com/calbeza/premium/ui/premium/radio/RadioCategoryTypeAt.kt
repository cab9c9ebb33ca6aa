/*
 * Looks up the content type by index by passing items[index] to contentType.
 */
package com.calbeza.premium.ui.premium.radio

private class RadioCategoryTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
