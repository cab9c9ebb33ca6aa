/*
 * A no-argument callback object that forwards each call to the view model's testInternetSpeed.
 */
package com.calbeza.premium.ui.screens.settings

import com.calbeza.premium.viewmodels.MainViewModel

internal class ApplicationPanelStartSpeedTest(
    private val vm: MainViewModel
) : () -> Unit {
    override fun invoke() {
        vm.testInternetSpeed()
    }
}
