/*
 * Maps a simple category to its id string, unchanged.
 */
package com.calbeza.premium.ui.screens.catchup

private data object SimpleCategoryIdMapper : (SimpleCategory) -> String {
    override operator fun invoke(it: SimpleCategory): String = it.id
}
