/*
 * Routes a category id chosen on the series screen either into the pending adult-category slot or
 * into the selected-category state. The category list and parental flags are read from Compose
 * State at call time, so each click sees their current values.
 */
package com.calbeza.premium.ui.premium.series

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.calbeza.premium.data.models.Category
import com.calbeza.premium.ui.premium.components.isAdultCategory
import com.calbeza.premium.viewmodels.MainViewModel

/** Selecionar categoria; adulta com controle parental bloqueado fica pendente. */
private class CategorySelectHandler(
    private val vm: MainViewModel,
    private val categories: State<List<Category>>,
    private val parentalEnabled: State<Boolean>,
    private val parentalUnlocked: State<Boolean>,
    private val pendingAdultCategory: MutableState<String?>,
    private val selectedCategory: MutableState<String>
) : (String) -> Unit {
    override fun invoke(id: String) {
        // An id that is not in the list yields an empty name, which is still passed to
        // isAdultCategory below.
        val cat = categories.value.firstOrNull { it.id == id }?.name ?: ""
        if (parentalEnabled.value && !parentalUnlocked.value && isAdultCategory(cat)) {
            pendingAdultCategory.value = id
        } else {
            // Picking a category that isAdultCategory rejects while parental is unlocked calls
            // vm.lockParental, and the selection still changes.
            if (parentalUnlocked.value && !isAdultCategory(cat)) vm.lockParental()
            selectedCategory.value = id
        }
    }
}
