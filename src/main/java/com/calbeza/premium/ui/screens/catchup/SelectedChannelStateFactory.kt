/*
 * Creates selected-channel state starting at null, the same value ChannelSelectHandler stores for
 * a stream without an id.
 */
package com.calbeza.premium.ui.screens.catchup

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

private data object SelectedChannelStateFactory : () -> MutableState<Int?> {
    override operator fun invoke(): MutableState<Int?> = mutableStateOf(null)
}
