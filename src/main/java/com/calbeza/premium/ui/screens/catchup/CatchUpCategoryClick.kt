package com.calbeza.premium.ui.screens.catchup

/**
 * Binds one category to the callback, so remember can reuse it across recompositions.
 */
internal class CatchUpCategoryClick(
    private val onSelect: (SimpleCategory) -> Unit,
    private val category: SimpleCategory,
) : () -> Unit {
    override fun invoke() = onSelect(category)
}
