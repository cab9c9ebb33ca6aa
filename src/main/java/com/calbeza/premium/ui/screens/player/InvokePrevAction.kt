/*
 * Click callback that runs the optional previous handler and does nothing when it is null.
 */
package com.calbeza.premium.ui.screens.player

internal class InvokePrevAction(
    private val onPrev: (() -> Unit)?
) : Function0<Unit> {
    override fun invoke() {
                                                        onPrev?.invoke()
    }
}
