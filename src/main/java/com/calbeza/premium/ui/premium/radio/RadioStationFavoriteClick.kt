/*
 * Binds a favorite callback to one station, so invoking it passes that station's id.
 */
package com.calbeza.premium.ui.premium.radio

import com.calbeza.premium.data.models.LiveStream

class RadioStationFavoriteClick(
    private val onFavorite: (Int) -> Unit,
    private val radio: LiveStream
) : () -> Unit {
    override fun invoke() {
        onFavorite(radio.id)
    }
}
