/*
 * Focus-change callback that copies hasFocus into shared state, so the flag is true while the live
 * card row or any of its children holds focus.
 */
package com.calbeza.premium.ui.screens.player

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

internal class LiveCardFocusHandler(
    private val liveCardRowHasFocusState: MutableState<Boolean>
) : Function1<FocusState, Unit> {
    override fun invoke(it: FocusState) {
                                                                liveCardRowHasFocusState.value = it.hasFocus
    }
}
