/*
 * Builds compact row keys through sportFixtureKey, tagged "compact", while the grid passes "grid".
 */
package com.calbeza.premium.ui.premium.sports

import com.calbeza.premium.data.models.SportFixture

internal object CompactItemKey : (Int, SportFixture) -> Any {
    override fun invoke(index: Int, fixture: SportFixture): Any = sportFixtureKey("compact", index, fixture)
}
