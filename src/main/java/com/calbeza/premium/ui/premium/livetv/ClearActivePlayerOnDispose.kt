/*
 * Disposal half of ActivePlayerEffect: once the effect leaves composition, the view model stops
 * referencing the shared player.
 */
package com.calbeza.premium.ui.premium.livetv

import androidx.compose.runtime.DisposableEffectResult

import com.calbeza.premium.viewmodels.MainViewModel

internal class ClearActivePlayerOnDispose(
    private val vm: MainViewModel,
) : DisposableEffectResult {
    override fun dispose() {
        vm.activePlayer = null
    }
}
