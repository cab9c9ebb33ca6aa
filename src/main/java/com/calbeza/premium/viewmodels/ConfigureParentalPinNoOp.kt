/*
 * Callback that ignores its result; the default for configureParentalPin.
 */
package com.calbeza.premium.viewmodels

object ConfigureParentalPinNoOp : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
    }
}
