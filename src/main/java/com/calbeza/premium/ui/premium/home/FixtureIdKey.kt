/*
 * Returns the fixture's nested fixture id, usable as a per-item list key.
 */
package com.calbeza.premium.ui.premium.home

import com.calbeza.premium.data.models.SportFixture

internal object FixtureIdKey : (SportFixture) -> Any? {
    override fun invoke(it: SportFixture): Any? {
        return it.fixture.id
    }
}
