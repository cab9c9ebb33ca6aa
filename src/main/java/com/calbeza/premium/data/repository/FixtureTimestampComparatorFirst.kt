/*
 * Orders fixtures by their inner timestamp in ascending order, so the earliest timestamp sorts
 * first.
 */
package com.calbeza.premium.data.repository

import com.calbeza.premium.data.models.SportFixture

class FixtureTimestampComparatorFirst : Comparator<SportFixture> {
    override fun compare(first: SportFixture, second: SportFixture): Int {
        return compareValues(first.fixture.timestamp, second.fixture.timestamp)
    }
}
