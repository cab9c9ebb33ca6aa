package com.calbeza.premium.ui.screens.player

internal class InvokeNextAction(
    private val onNext: (() -> kotlin.Unit)?
) : Function0<kotlin.Unit> {
    override fun invoke() {
                                                        // A null onNext makes this a no-op rather than an
                                                        // error.
                                                        onNext?.invoke()
    }
}
