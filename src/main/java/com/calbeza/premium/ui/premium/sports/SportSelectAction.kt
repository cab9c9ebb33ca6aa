/*
 * Zero-argument callback that passes the captured sport to onSelect when it is invoked.
 */
package com.calbeza.premium.ui.premium.sports

private class SportSelectAction(
    private val onSelect: (String) -> Unit,
    private val sport: String,
) : () -> Unit {
    override fun invoke() {
        onSelect(sport)
    }
}
