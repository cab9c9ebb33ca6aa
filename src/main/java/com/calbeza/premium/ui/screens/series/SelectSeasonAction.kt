package com.calbeza.premium.ui.screens.series

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue

/** Click action that makes season [s] the selected one. */
internal fun selectSeasonAction(s: Int, selectedSeasonState: MutableState<Int>): () -> Unit {
    var selectedSeason by selectedSeasonState
    // The state is written only when the returned action runs, not when it is created.
    return { selectedSeason = s }
}
