package com.calbeza.premium.ui.screens.catchup

/**
 * Types de contenu pour chaque élément de programme dans la LazyColumn.
 */
class ProgramListItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Same index-to-item lookup as the key class, but it returns the item's content type. An
     * out-of-range index throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
