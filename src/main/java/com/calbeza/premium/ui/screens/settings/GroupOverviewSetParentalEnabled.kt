/*
 * Callback that forwards the parental enabled Boolean straight to the view model's
 * setParentalEnabled, without any checks.
 */
package com.calbeza.premium.ui.screens.settings

import com.calbeza.premium.viewmodels.MainViewModel

internal class GroupOverviewSetParentalEnabled(
    private val vm: MainViewModel
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        vm.setParentalEnabled(enabled)
    }
}
