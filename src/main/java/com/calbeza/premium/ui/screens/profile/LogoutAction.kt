/*
 * Exposes the view model's logout as a plain no-argument callback.
 */
package com.calbeza.premium.ui.screens.profile

import com.calbeza.premium.viewmodels.MainViewModel

internal class LogoutAction(
    private val viewModel: MainViewModel
) : () -> Unit {
    override fun invoke() = viewModel.logout()
}
