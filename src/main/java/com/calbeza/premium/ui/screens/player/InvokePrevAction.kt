package com.calbeza.premium.ui.screens.player

internal class InvokePrevAction(
    private val onPrev: (() -> kotlin.Unit)?
) : Function0<kotlin.Unit> {
    override fun invoke() {
                                                        // A null onPrev makes this a no-op rather than an
                                                        // error.
                                                        onPrev?.invoke()
    }
}
