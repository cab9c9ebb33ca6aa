/*
 * Creates selected-category state whose starting value is the "__all__" id; each call yields a new
 * holder.
 */
package com.calbeza.premium.ui.screens.catchup

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

private data object SelectedCategoryStateFactory : () -> MutableState<String> {
    override operator fun invoke(): MutableState<String> = mutableStateOf("__all__")
}
