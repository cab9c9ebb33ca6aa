package com.calbeza.premium.ui.screens.settings

import androidx.compose.runtime.State

import com.calbeza.premium.data.models.XtreamCredentials
import com.calbeza.premium.viewmodels.MainViewModel

internal class DataReloadAll(
    private val credentialsState: State<XtreamCredentials?>,
    private val vm: MainViewModel
) : () -> Unit {
    override fun invoke() {
        // Same as ApplicationPanelReloadAll: skipped while credentials are null, else loadAll with true.
        credentialsState.value?.let { vm.loadAll(it, true) }
    }
}
