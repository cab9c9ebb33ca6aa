package com.calbeza.premium.ui.premium.login

/**
 * A Boolean callback that ignores its argument and does nothing.
 */
private object NoOpBooleanCallback : (Boolean) -> Unit {
    override fun invoke(value: Boolean) = Unit
}
