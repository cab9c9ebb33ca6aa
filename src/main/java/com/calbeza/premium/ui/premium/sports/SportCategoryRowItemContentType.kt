/*
 * Turns a row index into a content type by passing the sport at that index to contentType.
 */
package com.calbeza.premium.ui.premium.sports

@Suppress("FunctionName", "ktlint:standard:function-naming")
class SportCategoryRowItemContentType(
    private val contentType: (String) -> Any?,
    private val items: List<String>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
