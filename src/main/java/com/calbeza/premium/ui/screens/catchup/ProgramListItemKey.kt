package com.calbeza.premium.ui.screens.catchup

/**
 * Clés stables pour chaque ligne de programme dans la LazyColumn.
 */
class ProgramListItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Returns the key of the item at this index. The index must lie within items, otherwise the
     * lookup throws.
     */
    override fun invoke(index: Int): Any? = key.invoke(items[index])
}
