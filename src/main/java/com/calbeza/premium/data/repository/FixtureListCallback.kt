/*
 * A fixture-list callback whose invoke ignores the list it receives.
 */
package com.calbeza.premium.data.repository

import com.calbeza.premium.data.models.SportFixture

private object FixtureListCallback : (List<SportFixture>) -> Unit {
    override fun invoke(fixtures: List<SportFixture>) {}
}
