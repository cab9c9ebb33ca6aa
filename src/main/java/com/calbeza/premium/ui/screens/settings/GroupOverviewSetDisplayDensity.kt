/*
 * Callback that passes the chosen display density string unchanged to setDisplayDensity on the
 * view model.
 */
package com.calbeza.premium.ui.screens.settings

import com.calbeza.premium.viewmodels.MainViewModel

internal class GroupOverviewSetDisplayDensity(
    private val vm: MainViewModel
) : (String) -> Unit {
    override fun invoke(density: String) {
        vm.setDisplayDensity(density)
    }
}
