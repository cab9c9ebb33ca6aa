/*
 * Reads the current fixtures and EPG from their States and passes them, with the sport channels,
 * to buildChannelMap.
 */
package com.calbeza.premium.ui.premium.sports

import androidx.compose.runtime.State

import com.calbeza.premium.data.models.EpgEntry
import com.calbeza.premium.data.models.LiveStream
import com.calbeza.premium.viewmodels.SportUiState

internal fun sportChannelMap(
    uiState: State<SportUiState>,
    sportChannels: List<LiveStream>,
    epgByChannel: State<Map<Int, List<EpgEntry>>>,
): Map<Long, LiveStream> =
    buildChannelMap(uiState.value.fixtures, sportChannels, epgByChannel.value)
