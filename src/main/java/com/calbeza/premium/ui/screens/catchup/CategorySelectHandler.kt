/*
 * Writes the chosen category id into shared Compose state, so anything reading that state
 * recomposes.
 */
package com.calbeza.premium.ui.screens.catchup

import androidx.compose.runtime.MutableState

private class CategorySelectHandler(
    private val selectedCategoryIdState: MutableState<String>
) : (String) -> Unit {
    override operator fun invoke(it: String) {
        selectedCategoryIdState.value = it
    }
}
