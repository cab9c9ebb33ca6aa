package com.calbeza.premium.ui.premium.login

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Creates a new Compose Boolean state that starts false, so visibility begins off.
 */
private object PasswordVisibilityStateFactory : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
