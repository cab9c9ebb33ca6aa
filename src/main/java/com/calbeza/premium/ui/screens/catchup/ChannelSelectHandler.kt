/*
 * Stores the tapped stream's id as the selected channel in shared state; a stream with a null id
 * sets it back to null.
 */
package com.calbeza.premium.ui.screens.catchup

import androidx.compose.runtime.MutableState
import com.calbeza.premium.data.models.LiveStream

private class ChannelSelectHandler(
    private val selectedChannelIdState: MutableState<Int?>
) : (LiveStream) -> Unit {
    override operator fun invoke(it: LiveStream) {
        selectedChannelIdState.value = it.id
    }
}
