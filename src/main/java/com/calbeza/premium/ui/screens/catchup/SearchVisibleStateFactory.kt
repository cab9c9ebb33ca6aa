/*
 * Creates new search-visibility state that starts hidden, so the toggle's first call shows search.
 */
package com.calbeza.premium.ui.screens.catchup

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal data object SearchVisibleStateFactory : () -> MutableState<Boolean> {
    override operator fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
