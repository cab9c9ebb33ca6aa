/*
 * Gives each row index the key computed from the sport at that index.
 */
package com.calbeza.premium.ui.premium.sports

@Suppress("FunctionName", "ktlint:standard:function-naming")
class SportCategoryRowItemKey(
    private val key: (String) -> Any,
    private val items: List<String>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
