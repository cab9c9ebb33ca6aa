/*
 * Handles a category click: it resets search, then either parks an adult category behind the
 * parental gate or selects it, remembers it on the view model and marks it for
 * AutoPlayFirstChannel.
 */
package com.calbeza.premium.ui.premium.livetv

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.calbeza.premium.ui.premium.components.isAdultCategory
import com.calbeza.premium.viewmodels.MainViewModel

internal class CategorySelectionHandler(
    private val categories: List<Pair<String, String>>,
    private val vm: MainViewModel,
    private val search: MutableState<String>,
    private val searchVisible: MutableState<Boolean>,
    private val parentalEnabled: State<Boolean>,
    private val parentalUnlocked: State<Boolean>,
    private val pendingAdultCategory: MutableState<String?>,
    private val selectedCategory: MutableState<String>,
    private val categoryPendingAutoPlay: MutableState<String?>,
) : (String) -> Unit {
    override fun invoke(id: String) {
        search.value = ""
        searchVisible.value = false
        // An id not found in categories gives an empty name.
        val catName = categories.firstOrNull { pair -> pair.first == id }?.second.orEmpty()
        // With the gate locked and an adult name, only the pending id is stored and the selection
        // stays unchanged.
        if (parentalEnabled.value && !parentalUnlocked.value && isAdultCategory(catName)) {
            pendingAdultCategory.value = id
        } else {
            // Picking a non-adult category while unlocked relocks the gate.
            if (parentalUnlocked.value && !isAdultCategory(catName)) {
                vm.lockParental()
            }
            selectedCategory.value = id
            vm.lastLiveCatId = id
            categoryPendingAutoPlay.value = id
        }
    }
}
