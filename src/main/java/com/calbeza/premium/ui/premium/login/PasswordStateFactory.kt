package com.calbeza.premium.ui.premium.login

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Creates a new Compose string state starting empty, with one new state per invocation.
 */
private object PasswordStateFactory : () -> MutableState<String> {
    override fun invoke(): MutableState<String> = mutableStateOf("")
}
