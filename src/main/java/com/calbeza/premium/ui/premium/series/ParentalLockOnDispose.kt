/*
 * Calls vm.lockParental when the owning DisposableEffect leaves composition or restarts on new
 * keys.
 */
package com.calbeza.premium.ui.premium.series

import androidx.compose.runtime.DisposableEffectResult
import com.calbeza.premium.viewmodels.MainViewModel

internal class ParentalLockOnDispose(private val vm: MainViewModel) : DisposableEffectResult {
    override fun dispose() {
        vm.lockParental()
    }
}
