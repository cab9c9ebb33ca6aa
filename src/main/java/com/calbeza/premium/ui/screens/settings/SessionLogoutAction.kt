/*
 * No-argument action that calls logout on the view model when invoked.
 */
package com.calbeza.premium.ui.screens.settings

import com.calbeza.premium.viewmodels.MainViewModel

private class SessionLogoutAction(
    private val vm: MainViewModel
) : () -> Unit {
    override fun invoke() = vm.logout()
}
