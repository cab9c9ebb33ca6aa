package com.calbeza.premium.ui.screens.settings

import androidx.compose.runtime.MutableState

internal class CategorySelection(
    private val selectedGroup: MutableState<SettingsGroup>,
    private val selectedDetail: MutableState<SettingsSection?>
) : (SettingsGroup) -> Unit {
    /**
     * Every group switch also overwrites the detail, so a previous group's section is dropped.
     */
    override fun invoke(it: SettingsGroup) {
        selectedGroup.value = it
        // The content group opens on the sport section; other groups start without a detail
        selectedDetail.value = if (it == SettingsGroup.CONTENT) SettingsSection.SPORT else null
    }
}
