/*
 * Gives the category's id as an untyped key, so categories with equal ids get equal keys.
 */
package com.calbeza.premium.ui.screens.catchup

private data object SimpleCategoryKeySelector : (SimpleCategory) -> Any {
    override operator fun invoke(it: SimpleCategory): Any = it.id
}
