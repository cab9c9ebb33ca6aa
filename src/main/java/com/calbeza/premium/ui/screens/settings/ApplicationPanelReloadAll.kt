/*
 * Reloads all data through the view model, with loadAll's second argument set to true, using the
 * credentials held in a Compose state.
 */
package com.calbeza.premium.ui.screens.settings

import androidx.compose.runtime.State

import com.calbeza.premium.data.models.XtreamCredentials
import com.calbeza.premium.viewmodels.MainViewModel

internal class ApplicationPanelReloadAll(
    private val credentialsState: State<XtreamCredentials?>,
    private val vm: MainViewModel
) : () -> Unit {
    override fun invoke() {
        // Does nothing while the credentials are null.
        credentialsState.value?.let { vm.loadAll(it, true) }
    }
}
