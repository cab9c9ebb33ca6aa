/*
 * Disposal result that relocks parental control through the view model whenever its effect leaves
 * composition.
 */
package com.calbeza.premium.ui.premium.livetv

import androidx.compose.runtime.DisposableEffectResult

import com.calbeza.premium.viewmodels.MainViewModel

internal class LockParentalOnDispose(
    private val vm: MainViewModel,
) : DisposableEffectResult {
    override fun dispose() {
        vm.lockParental()
    }
}
