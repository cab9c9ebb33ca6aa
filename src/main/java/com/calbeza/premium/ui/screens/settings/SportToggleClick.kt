/*
 * Click handler that toggles one sport key in the draft sport set, then sets savedMessage to
 * false.
 */
package com.calbeza.premium.ui.screens.settings

import kotlin.collections.toMutableSet

internal class SportToggleClick(
    val draftSports: androidx.compose.runtime.MutableState<Set<String>>,
    val key: String,
    val savedMessage: androidx.compose.runtime.MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        // Editing a copy and assigning it back gives the state a new value, which a change in
        // place would not signal.
        draftSports.value =
            draftSports.value.toMutableSet().apply {
                // Example: with only "Tennis" selected, toggling it gives {"Football"}. With only
                // "Football" selected, toggling it leaves the set unchanged.
                if (!add(key)) remove(key)
                // At least one sport always stays selected.
                if (isEmpty()) add("Football")
            }
        savedMessage.value = false
    }
}
