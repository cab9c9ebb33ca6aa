/*
 * Stores the hash of a four-digit PIN and relocks parental access; invalid input only reports
 * false.
 */
package com.calbeza.premium.viewmodels

suspend fun MainViewModel.configureParentalPin(pin: String, onResult: (Boolean) -> Unit = ConfigureParentalPinNoOp) {
    if (pin.length != 4 || !pin.all(Char::isDigit)) {
        onResult(false)
        return
    }
    repo.setParentalPinHash(hashPin(pin))
    _parentalUnlocked.value = false
    onResult(true)
}
