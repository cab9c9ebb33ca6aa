/*
 * When the effect is disposed, parental control is locked again through vm.lockParental.
 */
package com.calbeza.premium.ui.premium.movies

import androidx.compose.runtime.DisposableEffectResult

import com.calbeza.premium.viewmodels.MainViewModel

class MoviesScreenV2DisposeEffect(private val vm: MainViewModel) : DisposableEffectResult {
    override fun dispose() = vm.lockParental()
}
