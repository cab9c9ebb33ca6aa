/*
 * Binds one fixture to the open callback, giving a no-argument click handler that calls
 * onOpen(fixture).
 */
package com.calbeza.premium.ui.premium.sports

import com.calbeza.premium.data.models.SportFixture

internal class CardGridOpenAction(
    private val onOpen: (SportFixture) -> Unit,
    private val fixture: SportFixture,
) : () -> Unit {
    override fun invoke() = onOpen(fixture)
}
