/*
 * A no-argument callback that asks the view model to reload the EPG with the current credentials.
 */
package com.calbeza.premium.ui.screens.settings

import androidx.compose.runtime.State
import com.calbeza.premium.data.models.XtreamCredentials
import com.calbeza.premium.viewmodels.MainViewModel

internal class EpgReload(
    private val vm: MainViewModel,
    private val credentialsState: State<XtreamCredentials?>
) : () -> Unit {
    override fun invoke() {
        // Credentials are read when the callback runs, not when it is built; null makes the call a
        // no-op.
        val credentials = credentialsState.value
        if (credentials != null) {
            vm.reloadEpg(credentials)
        }
    }
}
