/*
 * Callback that passes a chosen accent color string unchanged to the view model's setAccentColor.
 */
package com.calbeza.premium.ui.screens.settings

import com.calbeza.premium.viewmodels.MainViewModel

internal class GroupOverviewSetAccentColor(
    private val vm: MainViewModel
) : (String) -> Unit {
    override fun invoke(color: String) {
        vm.setAccentColor(color)
    }
}
