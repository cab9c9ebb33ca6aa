/*
 * A one-argument callback that stores the chosen settings section in a shared Compose state,
 * replacing any earlier choice.
 */
package com.calbeza.premium.ui.screens.settings

import androidx.compose.runtime.MutableState

internal class SectionSelection(
    private val selectedDetail: MutableState<SettingsSection?>
) : Function1<SettingsSection, Unit> {
    override fun invoke(section: SettingsSection) {
        selectedDetail.value = section
    }
}
