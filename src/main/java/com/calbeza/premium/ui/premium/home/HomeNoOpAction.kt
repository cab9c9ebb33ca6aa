/*
 * A shared callback that does nothing, for any () -> Unit parameter.
 */
package com.calbeza.premium.ui.premium.home

private object HomeNoOpAction : () -> Unit {
    override fun invoke() = Unit
}
