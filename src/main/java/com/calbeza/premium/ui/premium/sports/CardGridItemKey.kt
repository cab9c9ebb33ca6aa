/*
 * Builds grid item keys through sportFixtureKey, tagged "grid", while compact rows pass "compact".
 */
package com.calbeza.premium.ui.premium.sports

import com.calbeza.premium.data.models.SportFixture

internal object CardGridItemKey : (Int, SportFixture) -> Any {
    override fun invoke(index: Int, fixture: SportFixture): Any = sportFixtureKey("grid", index, fixture)
}
