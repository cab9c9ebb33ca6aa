/*
 * Serves as a DisposableEffect body: entering the composition registers the shared player on the
 * view model, and leaving it clears that registration.
 */
package com.calbeza.premium.ui.premium.livetv

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

import com.calbeza.premium.ui.screens.livetv.SharedPlayerManager
import com.calbeza.premium.viewmodels.MainViewModel

internal class ActivePlayerEffect(
    private val vm: MainViewModel,
    private val player: SharedPlayerManager,
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        vm.activePlayer = player
        // The returned result nulls activePlayer again on disposal.
        return ClearActivePlayerOnDispose(vm)
    }
}
