/*
 * Toggles whether the selected radio is a favorite, passing its id to the view model.
 */
package com.calbeza.premium.ui.premium.radio

import androidx.compose.runtime.MutableState
import com.calbeza.premium.data.models.LiveStream
import com.calbeza.premium.viewmodels.MainViewModel

internal class RadioToggleFavorite(
    private val selectedRadio: MutableState<LiveStream?>,
    private val vm: MainViewModel,
) : () -> Unit {
    override fun invoke() {
        // Nothing happens while no radio is selected.
        selectedRadio.value?.let { vm.toggleFavoriteLive(it.id) }
    }
}
