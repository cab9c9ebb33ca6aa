/*
 * Binds one category to a callback, so invoking it reports only that category's id.
 */
package com.calbeza.premium.ui.screens.catchup

private class CategorySelectAction(
    private val onSelect: (String) -> Unit,
    private val category: SimpleCategory
) : () -> Unit {
    override operator fun invoke() {
        onSelect(category.id)
    }
}
