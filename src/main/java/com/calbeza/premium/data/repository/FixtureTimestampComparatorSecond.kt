/*
 * Compares fixtures by inner timestamp ascending, giving the same order as the First comparator.
 */
package com.calbeza.premium.data.repository

import com.calbeza.premium.data.models.SportFixture

class FixtureTimestampComparatorSecond : Comparator<SportFixture> {
    override fun compare(first: SportFixture, second: SportFixture): Int {
        return compareValues(first.fixture.timestamp, second.fixture.timestamp)
    }
}
