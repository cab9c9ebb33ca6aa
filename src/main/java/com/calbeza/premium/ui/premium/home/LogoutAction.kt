/*
 * Callback that logs out through the main view model when it is invoked.
 */
package com.calbeza.premium.ui.premium.home

import com.calbeza.premium.viewmodels.MainViewModel

private class LogoutAction(
    private val vm: MainViewModel,
) : () -> Unit {
    override fun invoke() {
        vm.logout()
    }
}
