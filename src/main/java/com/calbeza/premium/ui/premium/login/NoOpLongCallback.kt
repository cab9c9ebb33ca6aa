package com.calbeza.premium.ui.premium.login

/**
 * A Long callback that ignores its argument and does nothing.
 */
private object NoOpLongCallback : (Long) -> Unit {
    override fun invoke(value: Long) = Unit
}
