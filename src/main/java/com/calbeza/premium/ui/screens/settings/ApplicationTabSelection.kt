/*
 * Stores the chosen settings section in the given mutable Compose state, replacing whatever
 * section was selected before.
 */
package com.calbeza.premium.ui.screens.settings

import androidx.compose.runtime.MutableState

internal class ApplicationTabSelection(
    private val selectedApplicationTab: MutableState<SettingsSection>
) : (SettingsSection) -> Unit {
    override fun invoke(it: SettingsSection) {
        selectedApplicationTab.value = it
    }
}
