/*
 * A no-argument callback object that forwards each call to the view model's
 * cancelInternetSpeedTest.
 */
package com.calbeza.premium.ui.screens.settings

import com.calbeza.premium.viewmodels.MainViewModel

internal class NetworkDiagnosticCancelTest(
    private val vm: MainViewModel
) : () -> Unit {
    override fun invoke() {
        vm.cancelInternetSpeedTest()
    }
}
