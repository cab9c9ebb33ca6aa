/*
 * A no-argument action that does nothing when it is invoked.
 */
package com.calbeza.premium.ui.screens.player

private object NoOpAction2 : () -> Unit {
    override fun invoke() {
    }
}
