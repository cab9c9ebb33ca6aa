/*
 * Callback that refreshes the home content using the current credentials, which it reads from
 * Compose state each time it is invoked.
 */
package com.calbeza.premium.ui.premium.home

import androidx.compose.runtime.State

import com.calbeza.premium.data.models.XtreamCredentials
import com.calbeza.premium.viewmodels.MainViewModel

internal class RefreshHomeContent(
    private val credentialsState: State<XtreamCredentials?>,
    private val vm: MainViewModel,
) : () -> Unit {
    override fun invoke() {
        // If the credentials are null, nothing is refreshed and the call does nothing.
        credentialsState.value?.let(vm::refreshHomeContent)
    }
}
