/*
 * A shared, stateless zero-argument callback that does nothing.
 */
package com.calbeza.premium.ui.premium.radio

private object RadioNowPlayingNoop : () -> Unit {
    override fun invoke() = Unit
}
