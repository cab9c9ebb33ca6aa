/*
 * Returning true marks each key event as handled, so it is not passed on.
 */
package com.calbeza.premium.ui.premium.home

import androidx.compose.ui.input.key.KeyEvent

// Consumes every key event.
private object HomeKeyEventFilter : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean = true
}
