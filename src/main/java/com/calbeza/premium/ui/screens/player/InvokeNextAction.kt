/*
 * Click callback that runs the optional next handler and does nothing when it is null.
 */
package com.calbeza.premium.ui.screens.player

internal class InvokeNextAction(
    private val onNext: (() -> Unit)?
) : Function0<Unit> {
    override fun invoke() {
                                                        onNext?.invoke()
    }
}
