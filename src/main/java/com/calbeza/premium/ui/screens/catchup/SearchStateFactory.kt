/*
 * Creates fresh search-text state that starts empty; each call returns a separate state holder.
 */
package com.calbeza.premium.ui.screens.catchup

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal data object SearchStateFactory : () -> MutableState<String> {
    override operator fun invoke(): MutableState<String> = mutableStateOf("")
}
