package com.calbeza.premium.ui.components

/**
 * Efface la recherche de la barre supérieure.
 */
internal class FullBoxTopBarClearSearch(
    private val onSearch: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // An empty query means that no search is active.
        onSearch("")
    }
}
