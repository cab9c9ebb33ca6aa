package com.calbeza.premium.ui.screens.settings

import com.calbeza.premium.viewmodels.MainViewModel

internal class AccentColorChange(
    private val vm: MainViewModel
) : (String) -> Unit {
    /**
     * Behaves exactly like GroupOverviewSetAccentColor: forwards the color to vm.setAccentColor.
     */
    override fun invoke(color: String) {
        vm.setAccentColor(color)
    }
}
