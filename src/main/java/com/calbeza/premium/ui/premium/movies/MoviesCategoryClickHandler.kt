/*
 * Decides what a category click does. While parental control is enabled and still locked, an adult
 * category is parked in pendingAdultCategory instead of being selected. Every other click selects
 * the category.
 */
package com.calbeza.premium.ui.premium.movies

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.calbeza.premium.data.models.Category
import com.calbeza.premium.ui.premium.components.isAdultCategory
import com.calbeza.premium.viewmodels.MainViewModel

internal class MoviesCategoryClickHandler(
    private val vm: MainViewModel,
    private val categories: State<List<Category>>,
    private val parentalEnabled: State<Boolean>,
    private val parentalUnlocked: State<Boolean>,
    private val pendingAdultCategory: MutableState<String?>,
    private val selectedCategory: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(id: String) {
        // An id that is not in categories gives an empty name rather than null.
        val name = categories.value.firstOrNull { it.id == id }?.name.orEmpty()
        if (parentalEnabled.value && !parentalUnlocked.value && isAdultCategory(name)) {
            pendingAdultCategory.value = id
        } else {
            // Leaving an unlocked state for a non-adult category calls vm.lockParental before the
            // selection changes.
            if (parentalUnlocked.value && !isAdultCategory(name)) vm.lockParental()
            selectedCategory.value = id
        }
    }
}
