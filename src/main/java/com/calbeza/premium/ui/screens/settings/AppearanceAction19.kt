package com.calbeza.premium.ui.screens.settings

import com.calbeza.premium.viewmodels.MainViewModel

internal class AppearanceAction19(
    private val vm: MainViewModel
) : (String) -> Unit {
    /**
     * Behaves exactly like AccentColorSetter: forwards the color to vm.setAccentColor.
     */
    override fun invoke(color: String) {
        vm.setAccentColor(color)
    }
}
